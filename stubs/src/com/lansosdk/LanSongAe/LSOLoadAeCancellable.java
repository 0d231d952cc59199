package com.lansosdk.LanSongAe;

/** Stand-in for the LanSong video SDK (not served): marks a running AE json load task handed back to the caller. */
public interface LSOLoadAeCancellable {
}

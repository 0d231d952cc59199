// Stand-in for the LanSong video SDK (not served): marks a running AE json load task handed back to
// the caller.
package com.lansosdk.LanSongAe;

public interface LSOLoadAeCancellable {
}

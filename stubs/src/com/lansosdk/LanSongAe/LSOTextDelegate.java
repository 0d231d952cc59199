// Stand-in for the LanSong video SDK (not served): text replacement delegate of an AE drawable;
// kept by the drawable only, as nothing is drawn.
package com.lansosdk.LanSongAe;

public class LSOTextDelegate {
}

// Stand-in for the LanSong video SDK (not served): callback interface OnLSOAeTextListener of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.LanSongAe;

public interface OnLSOAeTextListener {
    String onLSOAeTextProcess(String text);
}

// Stand-in for the LanSong video SDK (not served): static helper MVFrameReader of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.LanSongAe.mv;

public class MVFrameReader {
    public static long readFrame(long firstHandle, long secondHandle, long timeUs, int[] pixels) { return 0; }
}

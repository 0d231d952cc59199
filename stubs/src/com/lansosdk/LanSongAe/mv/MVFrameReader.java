// Stand-in for the LanSong video SDK (not served): static helper MVFrameReader of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.LanSongAe.mv;

public class MVFrameReader {
    public static long readFrame(long p0, long p1, long p2, int[] p3) { return 0; }
}

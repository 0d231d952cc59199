// Stand-in for the LanSong video SDK (not served): static helper AudioSlice of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class AudioSlice {
    public static long slice1(String p0) { return 0; }
    public static void slice2(long p0) {}
    public static boolean slice7(long p0) { return false; }
}

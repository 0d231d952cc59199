// Stand-in for the LanSong video SDK (not served): static helper AudioSlice of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class AudioSlice {
    public static long slice1(String path) { return 0; }
    public static void slice2(long handle) {}
    public static boolean slice7(long handle) { return false; }
}

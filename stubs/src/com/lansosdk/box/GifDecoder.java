// Stand-in for the LanSong video SDK (not served): static helper GifDecoder of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class GifDecoder {
    public static long decoderFrame(long p0, int p1, int[] p2) { return 0; }
    public static long decoderInit(String p0) { return 0; }
    public static boolean decoderIsEnd(long p0) { return false; }
    public static void decoderRelease(long p0) {}
}

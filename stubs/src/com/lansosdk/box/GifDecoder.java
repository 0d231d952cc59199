// Stand-in for the LanSong video SDK (not served): static helper GifDecoder of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class GifDecoder {
    public static long decoderFrame(long handle, int frameIndex, int[] pixels) { return 0; }
    public static long decoderInit(String filePath) { return 0; }
    public static boolean decoderIsEnd(long handle) { return false; }
    public static void decoderRelease(long handle) {}
}

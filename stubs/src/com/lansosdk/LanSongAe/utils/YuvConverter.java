// Stand-in for the LanSong video SDK (not served): static helper YuvConverter of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.LanSongAe.utils;

public class YuvConverter {
    public static void convert(byte[] p0, int p1, byte[] p2, int p3, int p4, int p5) {}
    public static void rgbaToYuv(byte[] p0, int p1, int p2, int p3, byte[] p4, byte[] p5) {}
}

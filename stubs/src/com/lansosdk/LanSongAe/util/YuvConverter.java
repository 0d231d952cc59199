// Stand-in for the LanSong video SDK (not served): static helper YuvConverter of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.LanSongAe.util;

public class YuvConverter {
    public static void convert(byte[] src, int srcStride, byte[] dst, int dstStride, int width, int height) {}
    public static void rgbaToYuv(byte[] rgba, int rgbaStride, int width, int height, byte[] yPlane, byte[] uvPlane) {}
}

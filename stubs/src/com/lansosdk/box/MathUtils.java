// Stand-in for the LanSong video SDK (not served): static helper MathUtils of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class MathUtils {
    public static long absLong(long value) { return 0; }
    public static byte[] allocBuffer(int size) { return null; }
    public static int getBitrate(int pixelCount, int bitrate) { return 0; }
    public static int getHighBitrate(int pixelCount) { return 0; }
    public static int getMidBitrate(int pixelCount) { return 0; }
    public static void sleepMs(int ms) {}
}

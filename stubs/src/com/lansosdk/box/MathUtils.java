// Stand-in for the LanSong video SDK (not served): static helper MathUtils of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class MathUtils {
    public static long absLong(long p0) { return 0; }
    public static byte[] allocBuffer(int p0) { return null; }
    public static int getBitrate(int p0, int p1) { return 0; }
    public static int getHighBitrate(int p0) { return 0; }
    public static int getMidBitrate(int p0) { return 0; }
    public static void sleepMs(int p0) {}
}

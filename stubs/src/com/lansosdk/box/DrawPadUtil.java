// Stand-in for the LanSong video SDK (not served): helpers of its renderer; the flags, sizes,
// sleeps and copies are real, the bitrate helpers return 0 (no encoder).
package com.lansosdk.box;

public class DrawPadUtil {
    public static boolean imageLimitDisabled;
    public static boolean noLimitAESize;
    public static double abs(float v) { return Math.abs(v); }
    public static int alignOffset(int offset) { return 0; }
    /** Rounded to the nearest multiple of 16 (at least 16). */
    public static int alignSize(int size) { return Math.max(16, ((size + 8) / 16) * 16); }
    public static byte[] allocateBuffer(int size) { return new byte[size]; }
    public static int calcBitrate(int pixelCount, int bitrate) { return 0; }
    public static int checkBitRate(int pixelCount, int bitrate) { return 0; }
    public static int checkBitrate(int pixelCount, int bitrate) { return 0; }
    public static int checkSize(int size) { return 0; }
    public static int computeBitRate(int pixelCount, int bitrate) { return 0; }
    public static void copyBytes(byte[] src, byte[] dst, int offset, int length) { System.arraycopy(src, offset, dst, offset, length); }
    public static long currentTimeMs() { return System.currentTimeMillis(); }
    public static int getBitrate(int pixelCount, int bitrate) { return 0; }
    public static ScaleSize getScaleSize(int width, int height) { return null; }
    public static int getSuggestedBitrate(int pixelCount, int bitrate) { return 0; }
    public static void markEnd(String tag) {}
    public static void markStart(String tag) {}
    /** No end: the longest time a range can have. */
    public static long maxDurationUs() { return Long.MAX_VALUE; }
    public static void sleep(int ms) { sleepMs(ms); }
    public static void sleepMs(int ms) { try { Thread.sleep(ms); } catch (InterruptedException ignored) { } }
    public static int suggestBitrate(int pixelCount, int bitrate) { return 0; }
}

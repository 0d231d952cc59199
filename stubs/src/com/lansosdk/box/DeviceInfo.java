// Stand-in for the LanSong video SDK (not served): static helper DeviceInfo of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.content.Context;

public class DeviceInfo {
    public static boolean alignRequired;
    public static boolean alignRequiredByEncoder;
    public static boolean needAlignedEncoder;
    public static boolean needAlignedSize;
    public static String getBigThanFifthMemory() { return null; }
    public static int getCpuLevel(Context context) { return 0; }
    public static String getNv12Support() { return null; }
    public static String getPixelRead() { return null; }
    public static String getSdcardFreeMemory() { return null; }
    public static String getYuv420pSupport() { return null; }
    public static boolean isApiSupported() { return false; }
    public static boolean isDeviceSupported() { return false; }
    public static boolean isYuvDirect() { return false; }
    public static boolean needsYuvConvert() { return false; }
    public static boolean supportsPixelBufferCopy() { return false; }
    public static boolean useBufferReader() { return false; }
    public static boolean useReadBuffer() { return false; }
}

// Stand-in for the LanSong video SDK (not served): static helper PadUtils of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class PadUtils {
    public static int alignSize(int size) { return 0; }
    public static void sleep(int ms) {}
    public static void sleepMs(int ms) {}
}

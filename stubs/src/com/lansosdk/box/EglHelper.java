// Stand-in for the LanSong video SDK (not served): static helper EglHelper of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class EglHelper {
    public static void resetState() {}
    public static void setViewport(int width, int height) {}
}

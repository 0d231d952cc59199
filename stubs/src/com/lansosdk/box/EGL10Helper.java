// Stand-in for the LanSong video SDK (not served): static helper EGL10Helper of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class EGL10Helper {
    public static void clear() {}
    public static void setViewport(int width, int height) {}
}

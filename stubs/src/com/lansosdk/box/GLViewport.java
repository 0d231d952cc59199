// Stand-in for the LanSong video SDK (not served): static helper GLViewport of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class GLViewport {
    public static void apply() {}
    public static void setSize(int width, int height) {}
}

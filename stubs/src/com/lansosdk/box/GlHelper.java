// Stand-in for the LanSong video SDK (not served): static helper GlHelper of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class GlHelper {
    public static void bindFramebuffer(int p0) {}
    public static void glDeleteTextures(int p0, int[] p1, int p2) {}
    public static void init(float p0, float p1) {}
}

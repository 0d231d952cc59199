// Stand-in for the LanSong video SDK (not served): static helper GlHelper of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class GlHelper {
    public static void bindFramebuffer(int framebufferId) {}
    public static void glDeleteTextures(int count, int[] textures, int offset) {}
    public static void init(float color, float alpha) {}
}

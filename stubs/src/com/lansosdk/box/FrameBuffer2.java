// Stand-in for the LanSong video SDK (not served): engine/data class FrameBuffer2 of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class FrameBuffer2 {
    public FrameBuffer2(int width, int height) {}
    public static int createOesTexture() { return 0; }
    public static int createTexture() { return 0; }
    public int getTextureId() { return 0; }
    public void release() {}
}

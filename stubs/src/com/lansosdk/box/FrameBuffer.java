// Stand-in for the LanSong video SDK (not served): engine/data class FrameBuffer of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class FrameBuffer {
    public FrameBuffer(int width, int height) {}
    public void bind() {}
    public int getTextureId() { return 0; }
    public void release() {}
}

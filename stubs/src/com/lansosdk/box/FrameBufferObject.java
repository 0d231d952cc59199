// Stand-in for the LanSong video SDK (not served): engine/data class FrameBufferObject of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class FrameBufferObject {
    public FrameBufferObject() {}
    public void release() {}
    public void setAlpha(float p0) {}
    public void setBlue(float p0) {}
    public void setGreen(float p0) {}
    public void setRed(float p0) {}
}

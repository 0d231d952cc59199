// Stand-in for the LanSong video SDK (not served): engine/data class FrameBufferObject of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class FrameBufferObject {
    public FrameBufferObject() {}
    public void release() {}
    public void setAlpha(float alpha) {}
    public void setBlue(float blue) {}
    public void setGreen(float green) {}
    public void setRed(float red) {}
}

// Stand-in for the LanSong video SDK (not served): engine/data class FrameTimer of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class FrameTimer {
    public FrameTimer() {}
    public FrameTimer(String p0) {}
    public long adjust(long p0) { return 0; }
    public boolean checkPts(long p0) { return false; }
    public void release() {}
    public void reset() {}
    public void setSpeed(float p0) {}
    public boolean shouldRender(long p0) { return false; }
}

// Stand-in for the LanSong video SDK (not served): engine/data class FrameTimer of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class FrameTimer {
    public FrameTimer() {}
    public FrameTimer(String tag) {}
    public long adjust(long timeNs) { return 0; }
    public boolean checkPts(long ptsUs) { return false; }
    public void release() {}
    public void reset() {}
    public void setSpeed(float speed) {}
    public boolean shouldRender(long ptsUs) { return false; }
}

// Stand-in for the LanSong video SDK (not served): base class BaseDrawPad of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class BaseDrawPad {
    protected GLRenderContext drawPadRender;
    protected long durationUs;
    protected long totalDurationUs;
    protected void release() {}
    protected void cleanup() {}
    protected void notifyCompleted(String p0) {}
    protected void notifyError(int p0) {}
    protected void notifyProgress(long p0) {}
    protected void postCompleted(Object p0) {}
    protected void postError(int p0) {}
    protected void postProgress(long p0) {}
    protected void updateFrameTime(long p0) {}
}

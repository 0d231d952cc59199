// Stand-in for the LanSong video SDK (not served): base class BaseDrawPad of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class BaseDrawPad {
    protected GLRenderContext drawPadRender;
    protected long durationUs;
    protected long totalDurationUs;
    protected void release() {}
    protected void cleanup() {}
    protected void notifyCompleted(String outputPath) {}
    protected void notifyError(int errorCode) {}
    protected void notifyProgress(long timeUs) {}
    protected void postCompleted(Object result) {}
    protected void postError(int errorCode) {}
    protected void postProgress(long timeUs) {}
    protected void updateFrameTime(long timeUs) {}
}

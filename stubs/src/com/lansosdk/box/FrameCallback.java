// Stand-in for the LanSong video SDK (not served): engine/data class FrameCallback of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class FrameCallback {
    public void onFrame(VideoLayer p0, int p1) {}
    public void onFrame(VideoLayer p0, long p1) {}
    public void onFrameAvailable(TwoVideoLayer p0, long p1) {}
}

// Stand-in for the LanSong video SDK (not served): engine/data class FrameCallback of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class FrameCallback {
    public void onFrame(VideoLayer layer, int timestamp) {}
    public void onFrame(VideoLayer layer, long timestamp) {}
    public void onFrameAvailable(TwoVideoLayer layer, long timestamp) {}
}

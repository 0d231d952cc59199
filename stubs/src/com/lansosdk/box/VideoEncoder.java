// Stand-in for the LanSong video SDK (not served): engine/data class VideoEncoder of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.view.Surface;

public class VideoEncoder {
    public VideoEncoder() {}
    public VideoEncoder(SurfaceBuffer p0, Surface p1) {}
    public void configure(int p0, int p1, int p2, int p3, String p4) {}
    public boolean createSurface() { return false; }
    public void encodeFrame(byte[] p0, long p1) {}
    public void finishEncoding() {}
    public boolean isReady() { return false; }
    public void makeCurrent() {}
    public void markFrameStart() {}
    public boolean prepare() { return false; }
    public void release() {}
    public void setPresentationTime(long p0) {}
    public boolean setup() { return false; }
    public void start() {}
    public void swapBuffers() {}
}

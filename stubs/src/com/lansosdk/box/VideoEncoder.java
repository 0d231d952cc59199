// Stand-in for the LanSong video SDK (not served): engine/data class VideoEncoder of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.view.Surface;

public class VideoEncoder {
    public VideoEncoder() {}
    public VideoEncoder(SurfaceBuffer surfaceBuffer, Surface surface) {}
    public void configure(int width, int height, int frameRate, int bitrate, String outputPath) {}
    public boolean createSurface() { return false; }
    public void encodeFrame(byte[] frameData, long presentationTimeUs) {}
    public void finishEncoding() {}
    public boolean isReady() { return false; }
    public void makeCurrent() {}
    public void markFrameStart() {}
    public boolean prepare() { return false; }
    public void release() {}
    public void setPresentationTime(long presentationTimeNs) {}
    public boolean setup() { return false; }
    public void start() {}
    public void swapBuffers() {}
}

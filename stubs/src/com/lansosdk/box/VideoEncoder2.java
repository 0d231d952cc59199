// Stand-in for the LanSong video SDK (not served): engine/data class VideoEncoder2 of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class VideoEncoder2 {
    public VideoEncoder2() {}
    public void drainEncoder() {}
    public long getLastPtsUs() { return 0; }
    public boolean isReady() { return false; }
    public void pushFrame(byte[] frameData, long presentationTimeUs) {}
    public void release() {}
    public void setup(int width, int height, int frameRate, int bitrate, String outputPath) {}
    public void start() {}
    public void stop() {}
}

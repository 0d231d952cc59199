// Stand-in for the LanSong video SDK (not served): engine/data class VideoEncoder2 of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class VideoEncoder2 {
    public VideoEncoder2() {}
    public void drainEncoder() {}
    public long getLastPtsUs() { return 0; }
    public boolean isReady() { return false; }
    public void pushFrame(byte[] p0, long p1) {}
    public void release() {}
    public void setup(int p0, int p1, int p2, int p3, String p4) {}
    public void start() {}
    public void stop() {}
}

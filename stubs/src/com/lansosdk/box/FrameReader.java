// Stand-in for the LanSong video SDK (not served): engine/data class FrameReader of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class FrameReader {
    public boolean reachedEnd;
    public FrameReader(VideoInfo p0) {}
    public int getHeight() { return 0; }
    public int getWidth() { return 0; }
    public void prepare() {}
    public VideoFrame readFrame() { return null; }
    public void release() {}
    public void releaseFrame() {}
    public void setCropRect(int p0, int p1, int p2, int p3) {}
    public void setCutRange(long p0, long p1) {}
    public void setLooping(boolean p0) {}
    public void setRotateAngle(int p0) {}
}

// Stand-in for the LanSong video SDK (not served): engine/data class FrameReader of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class FrameReader {
    public boolean reachedEnd;
    public FrameReader(VideoInfo mediaInfo) {}
    public int getHeight() { return 0; }
    public int getWidth() { return 0; }
    public void prepare() {}
    public VideoFrame readFrame() { return null; }
    public void release() {}
    public void releaseFrame() {}
    public void setCropRect(int x, int y, int width, int height) {}
    public void setCutRange(long startUs, long endUs) {}
    public void setLooping(boolean looping) {}
    public void setRotateAngle(int rotateAngle) {}
}

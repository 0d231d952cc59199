// Stand-in for the LanSong video SDK (not served): engine/data class VideoDecoder of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.view.Surface;

public class VideoDecoder {
    public VideoDecoder(Surface p0, String p1) {}
    public void addRepeatRange(long p0, long p1, int p2) {}
    public long decodeFrame() { return 0; }
    public boolean decodeNextFrame() { return false; }
    public long getDecodedTimeUs() { return 0; }
    public long getDuration() { return 0; }
    public boolean hasNextFrame() { return false; }
    public boolean isEnd() { return false; }
    public boolean isFinished() { return false; }
    public boolean prepare() { return false; }
    public void release() {}
    public void seek(long p0) {}
    public void setLooping(boolean p0) {}
    public void start() {}
    public void startFrom(long p0) {}
}

// Stand-in for the LanSong video SDK (not served): engine/data class VideoDecoder of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.view.Surface;

public class VideoDecoder {
    public VideoDecoder(Surface surface, String videoPath) {}
    public void addRepeatRange(long startUs, long endUs, int loopCount) {}
    public long decodeFrame() { return 0; }
    public boolean decodeNextFrame() { return false; }
    public long getDecodedTimeUs() { return 0; }
    public long getDuration() { return 0; }
    public boolean hasNextFrame() { return false; }
    public boolean isEnd() { return false; }
    public boolean isFinished() { return false; }
    public boolean prepare() { return false; }
    public void release() {}
    public void seek(long timeUs) {}
    public void setLooping(boolean looping) {}
    public void start() {}
    public void startFrom(long startTimeUs) {}
}

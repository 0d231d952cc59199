// Stand-in for the LanSong video SDK (not served): engine/data class LanSongFast of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class LanSongFast {
    public int V0(long p0) { return 0; }
    public int V1(long p0) { return 0; }
    public static LanSongFast getInstance() { return null; }
    public long getNextAudioPts(long p0) { return 0; }
    public long getNextVideoKey(long p0) { return 0; }
    public long getNextVideoPts(long p0) { return 0; }
    public long prepare(String p0) { return 0; }
    public void release(long p0) {}
    public void resetAudioIndex(long p0) {}
    public void resetVideoKeyIndex(long p0) {}
}

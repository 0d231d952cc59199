// Stand-in for the LanSong video SDK (not served): engine/data class LanSongFast of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class LanSongFast {
    public int V0(long handle) { return 0; }
    public int V1(long handle) { return 0; }
    public static LanSongFast getInstance() { return null; }
    public long getNextAudioPts(long handle) { return 0; }
    public long getNextVideoKey(long handle) { return 0; }
    public long getNextVideoPts(long handle) { return 0; }
    public long prepare(String filePath) { return 0; }
    public void release(long handle) {}
    public void resetAudioIndex(long handle) {}
    public void resetVideoKeyIndex(long handle) {}
}

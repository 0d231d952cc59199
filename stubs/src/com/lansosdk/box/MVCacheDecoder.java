// Stand-in for the LanSong video SDK (not served): engine/data class MVCacheDecoder of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class MVCacheDecoder {
    public MVCacheDecoder(String p0, String p1, int p2, int p3) {}
    public long getFrameTime() { return 0; }
    public boolean isEnd() { return false; }
    public void readFrame(byte[] p0) {}
    public void release() {}
    public void rewind() {}
    public void start() {}
}

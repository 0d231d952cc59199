// Stand-in for the LanSong video SDK (not served): engine/data class MVCacheDecoder of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class MVCacheDecoder {
    public MVCacheDecoder(String filePath, String cacheKey, int width, int height) {}
    public long getFrameTime() { return 0; }
    public boolean isEnd() { return false; }
    public void readFrame(byte[] buffer) {}
    public void release() {}
    public void rewind() {}
    public void start() {}
}

// Stand-in for the LanSong video SDK (not served): engine/data class MVEncoder of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class MVEncoder {
    public MVEncoder(String cachePath, String outputPath) {}
    public boolean isEnd() { return false; }
    public long readFrame(int[] pixels) { return 0; }
    public void release() {}
    public long rewind(int[] pixels) { return 0; }
}

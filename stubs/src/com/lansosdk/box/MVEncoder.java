// Stand-in for the LanSong video SDK (not served): engine/data class MVEncoder of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class MVEncoder {
    public MVEncoder(String p0, String p1) {}
    public boolean isEnd() { return false; }
    public long readFrame(int[] p0) { return 0; }
    public void release() {}
    public long rewind(int[] p0) { return 0; }
}

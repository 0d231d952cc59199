// Stand-in for the LanSong video SDK (not served): engine/data class AudioEncoder of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class AudioEncoder {
    public AudioEncoder() {}
    public void configure(int p0, int p1, int p2, String p3) {}
    public void finish() {}
    public void release() {}
    public void start() {}
}

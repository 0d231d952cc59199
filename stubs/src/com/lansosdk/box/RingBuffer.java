// Stand-in for the LanSong video SDK (not served): engine/data class RingBuffer of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class RingBuffer {
    public RingBuffer() {}
    public boolean read(byte[] p0) { return false; }
    public void release() {}
    public void write(byte[] p0, int p1) {}
}

// Stand-in for the LanSong video SDK (not served): engine/data class RingBuffer of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class RingBuffer {
    public RingBuffer() {}
    public boolean read(byte[] buffer) { return false; }
    public void release() {}
    public void write(byte[] data, int length) {}
}

// Stand-in for the LanSong video SDK (not served): engine/data class ReadBuffer of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import java.nio.*;

public class ReadBuffer {
    public ReadBuffer(int width, int height) {}
    public int getRowStride() { return 0; }
    public ByteBuffer read() { return null; }
}

// Stand-in for the LanSong video SDK (not served): engine/data class PixelReader of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import java.nio.*;

public class PixelReader {
    public PixelReader(int p0, int p1) {}
    public ByteBuffer read() { return null; }
}

// Stand-in for the LanSong video SDK (not served): engine/data class PixelReader of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import java.nio.*;

public class PixelReader {
    public PixelReader(int width, int height) {}
    public ByteBuffer read() { return null; }
}

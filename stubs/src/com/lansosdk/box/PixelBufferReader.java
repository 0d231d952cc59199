// Stand-in for the LanSong video SDK (not served): engine/data class PixelBufferReader of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import java.nio.*;

public class PixelBufferReader {
    public PixelBufferReader(int width, int height) {}
    public ByteBuffer readPixels() { return null; }
}

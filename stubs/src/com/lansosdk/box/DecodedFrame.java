// Stand-in for the LanSong video SDK (not served): engine/data class DecodedFrame of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import java.nio.*;

public class DecodedFrame {
    public IntBuffer buffer;
    public boolean ended;
    public long timestamp;
}

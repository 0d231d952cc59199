// Stand-in for the LanSong video SDK (not served): engine/data class SurfaceBuffer of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class SurfaceBuffer {
    public SurfaceBuffer(int flags) {}
    public void release() {}
}

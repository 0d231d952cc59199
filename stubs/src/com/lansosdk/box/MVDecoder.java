// Stand-in for the LanSong video SDK (not served): engine/data class MVDecoder of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class MVDecoder {
    public MVDecoder(String p0, String p1, int p2, int p3) {}
    public DecodedFrame getFrame() { return null; }
    public void release() {}
    public void setEndMode(MVLayerENDMode p0) {}
    public void start() {}
}

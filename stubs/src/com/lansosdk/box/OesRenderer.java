// Stand-in for the LanSong video SDK (not served): engine/data class OesRenderer of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class OesRenderer {
    public OesRenderer(int p0, int p1, int p2, int p3, boolean p4) {}
    public int getTextureId() { return 0; }
    public void release() {}
    public void render() {}
    public void setInput(int p0, int p1, boolean p2, boolean p3) {}
}

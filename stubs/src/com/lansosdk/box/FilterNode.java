// Stand-in for the LanSong video SDK (not served): engine/data class FilterNode of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import com.lansosdk.LanSongFilter.*;

public class FilterNode {
    public FilterNode(int p0, int p1, int p2, int p3) {}
    public FilterNode(int p0, int p1, int p2, int p3, byte p4) {}
    public int getChainValue() { return 0; }
    public int getTextureId() { return 0; }
    public void release() {}
    public void render(int p0) {}
    public void setChainValue(int p0) {}
    public void setFilter(LSOXMaskBlendFilter p0) {}
    public void setFilter(LanSongFilter p0) {}
    public void setFilter(LanSongScreenBlendFilter p0) {}
}

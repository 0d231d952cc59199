// Stand-in for the LanSong video SDK (not served): engine/data class FilterNode of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import com.lansosdk.LanSongFilter.*;

public class FilterNode {
    public FilterNode(int inputWidth, int inputHeight, int padWidth, int padHeight) {}
    public FilterNode(int inputWidth, int inputHeight, int padWidth, int padHeight, byte mode) {}
    public int getChainValue() { return 0; }
    public int getTextureId() { return 0; }
    public void release() {}
    public void render(int textureId) {}
    public void setChainValue(int chainValue) {}
    public void setFilter(LSOXMaskBlendFilter filter) {}
    public void setFilter(LanSongFilter filter) {}
    public void setFilter(LanSongScreenBlendFilter filter) {}
}

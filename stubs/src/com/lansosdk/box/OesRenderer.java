// Stand-in for the LanSong video SDK (not served): engine/data class OesRenderer of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class OesRenderer {
    public OesRenderer(int padWidth, int padHeight, int frameWidth, int frameHeight, boolean useOes) {}
    public int getTextureId() { return 0; }
    public void release() {}
    public void render() {}
    public void setInput(int textureId, int rotation, boolean flipHorizontal, boolean flipVertical) {}
}

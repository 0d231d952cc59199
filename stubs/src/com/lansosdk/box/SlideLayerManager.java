// Stand-in for the LanSong video SDK (not served): engine/data class SlideLayerManager of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class SlideLayerManager {
    public SlideLayerManager(int padWidth, int padHeight) {}
    public SlideSubLayer addSlideLayer(QuadGeometry geometry) { return null; }
    public void applyPendingChanges() {}
    public void drawFrame() {}
    public void enableTransform() {}
    public void removeSlideLayer(SlideSubLayer slideLayer) {}
    public void resetTransform() {}
    public void setInputTexture(int textureId) {}
    public void setLayerSize(int layerWidth, int layerHeight) {}
}

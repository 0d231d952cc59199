// Stand-in for the LanSong video SDK (not served): engine/data class SlideLayerManager of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class SlideLayerManager {
    public SlideLayerManager(int p0, int p1) {}
    public SlideSubLayer addSlideLayer(QuadGeometry p0) { return null; }
    public void applyPendingChanges() {}
    public void drawFrame() {}
    public void enableTransform() {}
    public void removeSlideLayer(SlideSubLayer p0) {}
    public void resetTransform() {}
    public void setInputTexture(int p0) {}
    public void setLayerSize(int p0, int p1) {}
}

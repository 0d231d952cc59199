// Stand-in for the LanSong video SDK (not served): engine/data class SubLayerManager of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class SubLayerManager {
    public SubLayerManager(int p0, int p1, int p2) {}
    public SubLayer addSubLayer() { return null; }
    public SubLayer addSubLayer(boolean p0) { return null; }
    public SubLayer addSubLayerShareMainFilter(boolean p0) { return null; }
    public SubLayer addSubLayerUseMainFilter(boolean p0) { return null; }
    public void applyPendingChanges() {}
    public void disable() {}
    public void disableTransform() {}
    public void draw() {}
    public void drawFrame() {}
    public void enable() {}
    public void enableTransform() {}
    public int getSize() { return 0; }
    public void prepareFrame(int p0, int p1) {}
    public void release() {}
    public void removeAll() {}
    public void removeAllSubLayer() {}
    public void removeAllSubLayers() {}
    public void removeSubLayer(SubLayer p0) {}
    public void resetTransform() {}
    public void setInputTexture(int p0, int p1) {}
    public void setLayerSize(int p0, int p1) {}
    public void update() {}
    public void update(int p0, int p1) {}
}

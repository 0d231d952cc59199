// Stand-in for the LanSong video SDK (not served): engine/data class SubLayerManager of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class SubLayerManager {
    public SubLayerManager(int padWidth, int padHeight, int layerType) {}
    public SubLayer addSubLayer() { return null; }
    public SubLayer addSubLayer(boolean useMainFilter) { return null; }
    public SubLayer addSubLayerShareMainFilter(boolean shareMainFilter) { return null; }
    public SubLayer addSubLayerUseMainFilter(boolean useMainFilter) { return null; }
    public void applyPendingChanges() {}
    public void disable() {}
    public void disableTransform() {}
    public void draw() {}
    public void drawFrame() {}
    public void enable() {}
    public void enableTransform() {}
    public int getSize() { return 0; }
    public void prepareFrame(int textureId, int chainValue) {}
    public void release() {}
    public void removeAll() {}
    public void removeAllSubLayer() {}
    public void removeAllSubLayers() {}
    public void removeSubLayer(SubLayer subLayer) {}
    public void resetTransform() {}
    public void setInputTexture(int textureId, int chainValue) {}
    public void setLayerSize(int layerWidth, int layerHeight) {}
    public void update() {}
    public void update(int textureId, int chainValue) {}
}

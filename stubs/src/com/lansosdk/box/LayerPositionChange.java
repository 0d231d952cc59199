// Stand-in for the LanSong video SDK (not served): engine/data class LayerPositionChange of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class LayerPositionChange {
    public Layer layer;
    public Layer otherLayer;
    public int position;
    public int type;
    public LayerPositionChange(Layer layer, Layer otherLayer) {}
    public LayerPositionChange(Layer layer, int position) {}
}

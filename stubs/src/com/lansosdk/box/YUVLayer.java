// Stand-in for the LanSong video SDK (not served): engine/data class YUVLayer of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.content.Context;

public class YUVLayer extends Layer {
    public YUVLayer(Context context, int yuvWidth, int yuvHeight, int padWidth, int padHeight, Object filter, DrawPadUpdateMode updateMode) {}
    public void awaitAdded() {}
    public void initResources() {}
    public void markPendingAdd() {}
    public void prepareSource() {}
    public void setupGL() {}
    public boolean prepareDraw() { return false; }
    public void drawFrame() {}
}

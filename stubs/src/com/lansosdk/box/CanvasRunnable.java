// Stand-in for the LanSong video SDK (not served): worker/callback helper CanvasRunnable of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.graphics.*;

public class CanvasRunnable {
    public void onDrawCanvas(CanvasLayer layer, Canvas canvas, long currentTimeUs) {}
}

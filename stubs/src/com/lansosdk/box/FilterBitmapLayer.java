// Stand-in for the LanSong video SDK (not served): engine/data class FilterBitmapLayer of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.graphics.*;
import com.lansosdk.LanSongFilter.*;

public class FilterBitmapLayer {
    public FilterBitmapLayer(Bitmap p0, int p1, int p2, LanSongBlurFilter p3, DrawPadUpdateMode p4) {}
    public void drawFrame() {}
    public void enableTransform() {}
    public void initEffect() {}
    public void release() {}
    public void runAnimations() {}
    public void setScaledToPadSize() {}
}

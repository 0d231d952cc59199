// Stand-in for the LanSong video SDK (not served): engine/data class FilterBitmapLayer of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.graphics.*;
import com.lansosdk.LanSongFilter.*;

public class FilterBitmapLayer {
    public FilterBitmapLayer(Bitmap bitmap, int width, int height, LanSongBlurFilter blurFilter, DrawPadUpdateMode updateMode) {}
    public void drawFrame() {}
    public void enableTransform() {}
    public void initEffect() {}
    public void release() {}
    public void runAnimations() {}
    public void setScaledToPadSize() {}
}

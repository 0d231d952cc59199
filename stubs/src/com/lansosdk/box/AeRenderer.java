// Stand-in for the LanSong video SDK (not served): engine/data class AeRenderer of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import java.util.*;
import com.lansosdk.LanSongAe.*;

public class AeRenderer {
    public AeRenderer(AeDrawable drawable, int width, int height, List layers) {}
    public void advanceFrame() {}
    public void drawLayers() {}
    public AeDrawable getSource() { return null; }
    public void init() {}
    public boolean isEnd() { return false; }
    public void onPreviewStart() {}
    public void release() {}
    public void setScaledValue(int width, int height) {}
    public void updateFrame(long ptsUs) {}
}

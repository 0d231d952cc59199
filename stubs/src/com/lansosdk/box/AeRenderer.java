// Stand-in for the LanSong video SDK (not served): engine/data class AeRenderer of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import java.util.*;
import com.lansosdk.LanSongAe.*;

public class AeRenderer {
    public AeRenderer(AeDrawable p0, int p1, int p2, List p3) {}
    public void advanceFrame() {}
    public void drawLayers() {}
    public AeDrawable getSource() { return null; }
    public void init() {}
    public boolean isEnd() { return false; }
    public void onPreviewStart() {}
    public void release() {}
    public void setScaledValue(int p0, int p1) {}
    public void updateFrame(long p0) {}
}

// Stand-in for the LanSong video SDK (not served): engine/data class FrameRenderer of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.graphics.*;
import com.lansosdk.LanSongAe.*;

public class FrameRenderer {
    public boolean ready;
    public FrameRenderer(AeDrawable drawable, int width, int height) {}
    public void release() {}
    public Bitmap renderFrame() { return null; }
    public void start() {}
}

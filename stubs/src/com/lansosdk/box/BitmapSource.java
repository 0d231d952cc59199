// Stand-in for the LanSong video SDK (not served): engine/data class BitmapSource of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.graphics.*;
import java.nio.*;

public class BitmapSource {
    public BoxMediaInfo mediaInfo;
    public BitmapSource(String videoPath) {}
    public BitmapSource(String videoPath, String alphaPath) {}
    public long getCurrentTimeUs() { return 0; }
    public long getFrameTimeUs() { return 0; }
    public boolean isEnd() { return false; }
    public boolean isFinished() { return false; }
    public Bitmap nextBitmap() { return null; }
    public boolean prepare() { return false; }
    public IntBuffer readFrame() { return null; }
    public void release() {}
}

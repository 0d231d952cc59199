// Stand-in for the LanSong video SDK (not served): engine/data class ImageFileSource of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.graphics.*;

public class ImageFileSource {
    public ImageFileSource(String imagePath) {}
    public Bitmap getBitmap() { return null; }
    public int getHeight() { return 0; }
    public int getWidth() { return 0; }
    public void release() {}
}

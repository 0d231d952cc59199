// Stand-in for the LanSong video SDK (not served): static helper BitmapTextureLoader of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.graphics.*;

public class BitmapTextureLoader {
    public static int DEFAULT_TYPE;
    public static int loadTexture(Bitmap p0, int p1, boolean p2) { return 0; }
}

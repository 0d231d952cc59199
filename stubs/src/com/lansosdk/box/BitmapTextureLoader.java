// Stand-in for the LanSong video SDK (not served): static helper BitmapTextureLoader of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.graphics.*;

public class BitmapTextureLoader {
    public static int DEFAULT_TYPE;
    public static int loadTexture(Bitmap bitmap, int textureId, boolean recycle) { return 0; }
}

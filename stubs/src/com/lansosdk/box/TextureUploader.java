// Stand-in for the LanSong video SDK (not served): static helper TextureUploader of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.graphics.*;

public class TextureUploader {
    public static int upload(Bitmap bitmap, int textureId, boolean recycle) { return 0; }
}

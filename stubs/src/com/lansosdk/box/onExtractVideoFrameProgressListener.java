package com.lansosdk.box;

import android.graphics.Bitmap;

/** Stand-in for the LanSong video SDK (not served): callback interface, as the app and SDK files call it. */
public interface onExtractVideoFrameProgressListener {
    void onExtractBitmap(Bitmap bmp, long ptsUs);
}

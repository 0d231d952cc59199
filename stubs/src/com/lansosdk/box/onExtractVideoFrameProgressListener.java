// Stand-in for the LanSong video SDK (not served): callback interface, as the app and SDK files
// call it.
package com.lansosdk.box;

import android.graphics.Bitmap;

public interface onExtractVideoFrameProgressListener {
    void onExtractBitmap(Bitmap bmp, long ptsUs);
}

// Stand-in for the LanSong video SDK (not served): engine/data class OneNV12ToBmp of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.graphics.*;

public class OneNV12ToBmp {
    public OneNV12ToBmp(byte[] frameData, int rotateAngle, int width, int height) {}
    public void setScalePadWH(int scaleWidth, int scaleHeight) {}
    public void start() {}
    public Bitmap waitForFinish() { return null; }
}

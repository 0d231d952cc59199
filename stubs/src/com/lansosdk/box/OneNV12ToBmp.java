// Stand-in for the LanSong video SDK (not served): engine/data class OneNV12ToBmp of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.graphics.*;

public class OneNV12ToBmp {
    public OneNV12ToBmp(byte[] p0, int p1, int p2, int p3) {}
    public void setScalePadWH(int p0, int p1) {}
    public void start() {}
    public Bitmap waitForFinish() { return null; }
}

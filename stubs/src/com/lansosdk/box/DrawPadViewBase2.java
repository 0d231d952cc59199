// Stand-in for the LanSong video SDK (not served): base class DrawPadViewBase2 of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.content.Context;

public class DrawPadViewBase2 {
    public DrawPadViewBase2(Context context, int viewWidth, int viewHeight) {}
}

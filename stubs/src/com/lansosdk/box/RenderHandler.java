// Stand-in for the LanSong video SDK (not served): worker/callback helper RenderHandler of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.os.*;

public class RenderHandler extends Handler {
    public RenderHandler(AERenderRunnable outer, AERenderRunnable runnable, Looper looper) { super(looper); }
}

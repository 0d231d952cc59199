// Stand-in for the LanSong video SDK (not served): worker/callback helper EventHandler of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.os.*;

public class EventHandler extends Handler {
    public EventHandler(VideoOneDoRunnable owner, VideoOneDoRunnable runnable, Looper looper) { super(looper); }
}

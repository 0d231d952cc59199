// Stand-in for the LanSong video SDK (not served): worker/callback helper RefreshHandler of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.os.*;

public class RefreshHandler extends Handler {
    public RefreshHandler(ViewLayerRelativeLayout layout) { super(Looper.getMainLooper()); }
}

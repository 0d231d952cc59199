// Stand-in for the LanSong video SDK (not served): worker/callback helper FrameTickTask of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import java.util.*;

public class FrameTickTask extends TimerTask {
    public FrameTickTask(DrawPadCameraRunnable runnable) {}
    public void run() {}
}

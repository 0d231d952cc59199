// Stand-in for the LanSong video SDK (not served): worker/callback helper DrawPadAeCancelRunnable
// of its renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class DrawPadAeCancelRunnable implements Runnable {
    public DrawPadAeCancelRunnable(DrawPadAePreviewRunnable previewRunnable) {}
    public void run() {}
}

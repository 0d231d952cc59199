// Stand-in for the LanSong video SDK (not served): worker/callback helper PreviewStopRunnable of
// its renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class PreviewStopRunnable implements Runnable {
    public PreviewStopRunnable(BitmapAnimationPreviewRunnable previewRunnable) {}
    public void run() {}
}

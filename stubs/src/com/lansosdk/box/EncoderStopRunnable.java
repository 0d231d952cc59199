// Stand-in for the LanSong video SDK (not served): worker/callback helper EncoderStopRunnable of
// its renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class EncoderStopRunnable implements Runnable {
    public EncoderStopRunnable(DrawPadCameraRunnable cameraRunnable) {}
    public void run() {}
}

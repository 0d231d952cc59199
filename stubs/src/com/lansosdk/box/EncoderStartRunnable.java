// Stand-in for the LanSong video SDK (not served): worker/callback helper EncoderStartRunnable of
// its renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class EncoderStartRunnable implements Runnable {
    public EncoderStartRunnable(DrawPadCameraRunnable cameraRunnable) {}
    public void run() {}
}

// Stand-in for the LanSong video SDK (not served): worker/callback helper AudioThreadRunnable of
// its renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class AudioThreadRunnable implements Runnable {
    public AudioThreadRunnable(AECompositionRunnable compositionRunnable) {}
    public void run() {}
}

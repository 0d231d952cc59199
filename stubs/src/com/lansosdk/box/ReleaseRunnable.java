// Stand-in for the LanSong video SDK (not served): worker/callback helper ReleaseRunnable of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class ReleaseRunnable implements Runnable {
    public ReleaseRunnable(AECompositionRunnable compositionRunnable) {}
    public void run() {}
}

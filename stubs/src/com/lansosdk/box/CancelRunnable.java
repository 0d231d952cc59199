// Stand-in for the LanSong video SDK (not served): worker/callback helper CancelRunnable of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class CancelRunnable implements Runnable {
    public CancelRunnable(AECompositionRunnable compositionRunnable) {}
    public void run() {}
}

// Stand-in for the LanSong video SDK (not served): worker/callback helper RenderRunnable of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class RenderRunnable implements Runnable {
    public RenderRunnable(AECompositionRunnable compositionRunnable) {}
    public void run() {}
}

// Stand-in for the LanSong video SDK (not served): worker/callback helper CancelTask of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class CancelTask implements Runnable {
    public CancelTask(DrawPadAERunnable drawPadRunnable) {}
    public void run() {}
}

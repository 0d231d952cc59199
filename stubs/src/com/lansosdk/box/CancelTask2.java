// Stand-in for the LanSong video SDK (not served): worker/callback helper CancelTask2 of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class CancelTask2 implements Runnable {
    public CancelTask2(AERenderRunnable renderRunnable) {}
    public void run() {}
}

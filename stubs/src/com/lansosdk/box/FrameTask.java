// Stand-in for the LanSong video SDK (not served): worker/callback helper FrameTask of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class FrameTask implements Runnable {
    public FrameTask(GifLayer layer) {}
    public void run() {}
}

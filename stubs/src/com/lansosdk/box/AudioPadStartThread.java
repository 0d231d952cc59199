// Stand-in for the LanSong video SDK (not served): worker/callback helper AudioPadStartThread of
// its renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class AudioPadStartThread implements Runnable {
    public AudioPadStartThread(VideoOneDoRunnable runnable) {}
    public void run() {}
}

// Stand-in for the LanSong video SDK (not served): worker/callback helper WriterThread of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class WriterThread extends Thread {
    public WriterThread(MicRecorder recorder) {}
}

// Stand-in for the LanSong video SDK (not served): worker/callback helper RecordThread of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class RecordThread extends Thread {
    public RecordThread(MicLine micLine) {}
    public RecordThread(MicRecorder micRecorder) {}
}

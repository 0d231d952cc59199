// Stand-in for the LanSong video SDK (not served): worker/callback helper DecodeTask of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class DecodeTask implements Runnable {
    public DecodeTask(LSOAudioAsset p0) {}
    public DecodeTask(LSOVideoOption p0) {}
    public DecodeTask(MVLayer p0) {}
    public void run() {}
}

// Stand-in for the LanSong video SDK (not served): worker/callback helper DecodeTask of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class DecodeTask implements Runnable {
    public DecodeTask(LSOAudioAsset source) {}
    public DecodeTask(LSOVideoOption source) {}
    public DecodeTask(MVLayer source) {}
    public void run() {}
}

// Stand-in for the LanSong video SDK (not served): callback interface ILSOHandleInterface of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public interface ILSOHandleInterface {
    void onLSOProgress(long timeUs, int percent);
    void onLSOCompleted(String outputPath);
    void onLSOError(int errorCode);
}

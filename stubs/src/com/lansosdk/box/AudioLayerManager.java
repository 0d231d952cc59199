// Stand-in for the LanSong video SDK (not served): engine/data class AudioLayerManager of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class AudioLayerManager {
    public AudioLayerManager(String outputPath) {}
    public AudioLayer addAudioLayer(String audioPath, long startTimeUs, long cutStartUs, long cutEndUs) { return null; }
    public void finish() {}
    public boolean prepare() { return false; }
    public void release() {}
    public void setDuration(float durationSec) {}
}

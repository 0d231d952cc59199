// Stand-in for the LanSong video SDK (not served): engine/data class AeAudioMixer of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class AeAudioMixer {
    public AudioLayer mainAudioLayer;
    public AeAudioMixer() {}
    public AudioLayer addAudioLayer(String audioPath) { return null; }
    public AudioLayer addAudioLayer(String audioPath, long atMs, long startTimeUs, long endTimeUs) { return null; }
    public boolean hasDuration() { return false; }
    public String mixToFile() { return null; }
    public void prepare() {}
    public void release() {}
    public void setDuration(float durationSec) {}
    public void setMainAudio(String audioPath) {}
}

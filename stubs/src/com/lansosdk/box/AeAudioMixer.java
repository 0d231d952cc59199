// Stand-in for the LanSong video SDK (not served): engine/data class AeAudioMixer of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class AeAudioMixer {
    public AudioLayer mainAudioLayer;
    public AeAudioMixer() {}
    public AudioLayer addAudioLayer(String p0) { return null; }
    public AudioLayer addAudioLayer(String p0, long p1, long p2, long p3) { return null; }
    public boolean hasDuration() { return false; }
    public String mixToFile() { return null; }
    public void prepare() {}
    public void release() {}
    public void setDuration(float p0) {}
    public void setMainAudio(String p0) {}
}

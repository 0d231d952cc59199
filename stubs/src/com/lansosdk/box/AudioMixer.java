// Stand-in for the LanSong video SDK (not served): engine/data class AudioMixer of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class AudioMixer {
    public AudioLayer layer;
    public AudioMixer() {}
    public AudioLayer addAudio(LSOAudioAsset p0) { return null; }
    public AudioLayer addAudioPath(String p0) { return null; }
    public AudioLayer addAudioRange(String p0, long p1, long p2, long p3) { return null; }
    public boolean isLocked() { return false; }
    public String mixAudio() { return null; }
    public void prepareAudio() {}
    public void release() {}
    public void setAudioFile(String p0) {}
    public void setDurationSec(float p0) {}
}

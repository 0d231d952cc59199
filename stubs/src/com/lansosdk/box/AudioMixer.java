// Stand-in for the LanSong video SDK (not served): engine/data class AudioMixer of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class AudioMixer {
    public AudioLayer layer;
    public AudioMixer() {}
    public AudioLayer addAudio(LSOAudioAsset audioAsset) { return null; }
    public AudioLayer addAudioPath(String audioPath) { return null; }
    public AudioLayer addAudioRange(String audioPath, long startTimeUs, long endTimeUs, long fadeDurationUs) { return null; }
    public boolean isLocked() { return false; }
    public String mixAudio() { return null; }
    public void prepareAudio() {}
    public void release() {}
    public void setAudioFile(String audioPath) {}
    public void setDurationSec(float durationSec) {}
}

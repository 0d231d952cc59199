// Stand-in for the LanSong video SDK (not served): engine/data class AudioPad of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.content.Context;

public class AudioPad {
    public AudioPad(Context p0) {}
    public AudioPad(Context p0, String p1) {}
    public AudioClip addAudioLayer(String p0) { return null; }
    public AudioClip addAudioLayer(String p0, long p1) { return null; }
    public AudioClip addAudioLayer(String p0, long p1, int p2, long p3) { return null; }
    public AudioClip addAudioLayer(String p0, long p1, long p2, long p3) { return null; }
    public AudioLayer addMainAudio(String p0) { return null; }
    public AudioLayer addMainAudio(String p0, long p1, long p2) { return null; }
    public AudioLayer addMainAudio(float p0, int p1) { return null; }
    public void joinSampleEnd() {}
    public void release() {}
    public void setAudioDataSource(AudioDataSource p0) {}
    public void setAudioOutput(AudioDataSource p0) {}
    public void setAudioPadThreadProgressListener(onAudioPadThreadProgressListener p0) {}
    public void setDataSource(AudioDataSource p0) {}
    public void setOutput(AudioDataSource p0) {}
    public void start() {}
}

// Stand-in for the LanSong video SDK (not served): engine/data class AudioPad of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.content.Context;

public class AudioPad {
    public AudioPad(Context context) {}
    public AudioPad(Context context, String outputPath) {}
    public AudioClip addAudioLayer(String audioPath) { return null; }
    public AudioClip addAudioLayer(String audioPath, long startTimeUs) { return null; }
    public AudioClip addAudioLayer(String audioPath, long startTimeUs, int cutStartUs, long cutEndUs) { return null; }
    public AudioClip addAudioLayer(String audioPath, long startTimeUs, long cutStartUs, long cutEndUs) { return null; }
    public AudioLayer addMainAudio(String audioPath) { return null; }
    public AudioLayer addMainAudio(String audioPath, long cutStartUs, long cutEndUs) { return null; }
    public AudioLayer addMainAudio(float durationSec, int sampleRate) { return null; }
    public void joinSampleEnd() {}
    public void release() {}
    public void setAudioDataSource(AudioDataSource dataSource) {}
    public void setAudioOutput(AudioDataSource output) {}
    public void setAudioPadThreadProgressListener(onAudioPadThreadProgressListener listener) {}
    public void setDataSource(AudioDataSource dataSource) {}
    public void setOutput(AudioDataSource output) {}
    public void start() {}
}

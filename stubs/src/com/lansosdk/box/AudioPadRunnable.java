// Stand-in for the LanSong video SDK (not served): worker/callback helper AudioPadRunnable of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.content.Context;

public class AudioPadRunnable {
    public MainAudioLayer mainAudioLayer;
    public AudioPadRunnable(Context context, float durationSec, int sampleRate) {}
    public AudioLayer addAudioLayer(String audioPath, int startTimeUs, long cutStartUs, long cutEndUs) { return null; }
    public AudioLayer addAudioLayer(String audioPath, long startTimeUs, long cutStartUs, long cutEndUs) { return null; }
    public String getOutputPath() { return null; }
}

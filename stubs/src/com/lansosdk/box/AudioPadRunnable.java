// Stand-in for the LanSong video SDK (not served): worker/callback helper AudioPadRunnable of its
// renderer internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.content.Context;

public class AudioPadRunnable {
    public MainAudioLayer mainAudioLayer;
    public AudioPadRunnable(Context p0, float p1, int p2) {}
    public AudioLayer addAudioLayer(String p0, int p1, long p2, long p3) { return null; }
    public AudioLayer addAudioLayer(String p0, long p1, long p2, long p3) { return null; }
    public String getOutputPath() { return null; }
}

// Stand-in for the LanSong video SDK (not served): the main audio track of its audio pad, which is
// not rebuilt; members called only, doing nothing.
package com.lansosdk.box;

public class MainAudioLayer extends AudioLayer {
    public void addRepeatRange(long startUs, long endUs, int count) {}
    public void addSpeedTimeRange(long startUs, long endUs, float speed) {}
    public void addTimeFreeze(long startUs, long endUs) {}
    public void setEndTimeUs(long endUs) {}
    public void start() {}
    public void release() {}
    public AudioLayer addAudioLayer(String path) { return null; }
    public AudioLayer addAudioLayer(String path, long startUs, int a, int b) { return null; }
    public void setAudioPadCompletedListener(AudioPadCompletedListener listener) {}
    public void setAudioPadProgressListener(AudioPadProgressListener listener) {}
}

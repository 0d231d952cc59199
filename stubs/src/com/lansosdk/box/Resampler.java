// Stand-in for the LanSong video SDK (not served): engine/data class Resampler of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class Resampler {
    public Resampler(int sampleRate) {}
    public void release() {}
    public int resample(byte[] pcmData, int length, float speed) { return 0; }
}

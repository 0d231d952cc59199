// Stand-in for the LanSong video SDK (not served): engine/data class Resampler of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class Resampler {
    public Resampler(int p0) {}
    public void release() {}
    public int resample(byte[] p0, int p1, float p2) { return 0; }
}

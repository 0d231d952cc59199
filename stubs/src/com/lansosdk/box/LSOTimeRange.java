// Stand-in for the LanSong video SDK (not served): engine/data class LSOTimeRange of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class LSOTimeRange {
    public boolean active;
    public long endUs;
    public int loopCnt;
    public long startUs;
    public float value;
    public LSOTimeRange(long startUs, long endUs) {}
    public LSOTimeRange(long startUs, long endUs, float rate) {}
    public LSOTimeRange(long startUs, long endUs, int loopCount) {}
}

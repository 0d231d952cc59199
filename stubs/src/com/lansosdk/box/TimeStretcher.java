// Stand-in for the LanSong video SDK (not served): engine/data class TimeStretcher of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class TimeStretcher {
    public TimeStretcher() {}
    public void addStretch(float p0, long p1, long p2) {}
    public long adjust(long p0) { return 0; }
    public int getStretchedTime(long p0) { return 0; }
    public void setSpeed(float p0) {}
    public void start() {}
}

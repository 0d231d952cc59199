// Stand-in for the LanSong video SDK (not served): engine/data class TimeStretcher of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class TimeStretcher {
    public TimeStretcher() {}
    public void addStretch(float speed, long startTimeUs, long endTimeUs) {}
    public long adjust(long timeNs) { return 0; }
    public int getStretchedTime(long timeNs) { return 0; }
    public void setSpeed(float speed) {}
    public void start() {}
}

// Stand-in for the LanSong video SDK (not served): engine/data class AudioCutter of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class AudioCutter {
    public AudioCutter() {}
    public String cut(String audioPath, float durationSec) { return null; }
}

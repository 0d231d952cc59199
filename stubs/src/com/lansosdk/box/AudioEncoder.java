// Stand-in for the LanSong video SDK (not served): engine/data class AudioEncoder of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class AudioEncoder {
    public AudioEncoder() {}
    public void configure(int sampleRate, int channels, int bitRate, String outputPath) {}
    public void finish() {}
    public void release() {}
    public void start() {}
}

// Stand-in for the LanSong video SDK (not served): engine/data class Muxer of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

import android.view.Surface;

public class Muxer {
    public boolean started;
    public Muxer() {}
    public void drain() {}
    public void drainFrame() {}
    public void enableAudio() {}
    public Surface getInputSurface() { return null; }
    public Surface getTarget() { return null; }
    public void init(int width, int height, int bitrate, int frameRate, String outputPath) {}
    public void release() {}
    public void start() {}
    public void stop() {}
    public boolean writeAudio(byte[] data) { return false; }
}

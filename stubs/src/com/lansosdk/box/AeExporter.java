// Stand-in for the LanSong video SDK (not served): engine/data class AeExporter of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class AeExporter {
    public AeExporter() {}
    public void beginFrame() {}
    public void configure(int width, int height, int bitrate, int frameRate, String outputPath) {}
    public void finishFrames() {}
    public void open() {}
    public void prepare() {}
    public void release() {}
    public void start() {}
    public void writeFrame(long presentationTimeUs) {}
}

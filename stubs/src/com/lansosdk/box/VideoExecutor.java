// Stand-in for the LanSong video SDK (not served): engine/data class VideoExecutor of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class VideoExecutor {
    public VideoExecutor() {}
    public void begin() {}
    public int checkEncodeState() { return 0; }
    public void create() {}
    public void createInputSurface() {}
    public int drainEncoder() { return 0; }
    public long encodeFrame() { return 0; }
    public long encodeFrame(long presentationTimeUs) { return 0; }
    public long finish() { return 0; }
    public long finishEncoding() { return 0; }
    public long getPresentationTimeUs() { return 0; }
    public int getStatus() { return 0; }
    public void init() {}
    public boolean isStarted() { return false; }
    public void makeCurrent() {}
    public long pollEncodedTimeUs() { return 0; }
    public boolean prepare() { return false; }
    public boolean prepare(int width, int height, int bitrate, int frameRate, String outputPath) { return false; }
    public void prepareEgl() {}
    public void release() {}
    public boolean setup(int width, int height, int bitrate, int frameRate, String outputPath) { return false; }
    public void setupEGL() {}
    public boolean setupEncoder(int width, int height, int bitrate, int frameRate, String outputPath) { return false; }
    public void signalEndOfInput() {}
    public void start() {}
    public void startEncoding() {}
    public void stop() {}
    public long writeFrame(long presentationTimeUs) { return 0; }
}

// Stand-in for the LanSong video SDK (not served): engine/data class AudioSegment of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class AudioSegment {
    public String codecName;
    public long endTime;
    public String filePath;
    public String fileSuffix;
    public String pcmPath;
    public int sampleRate;
    public long startTime;
    public AudioSegment(String audioPath) {}
    public AudioSegment(String audioPath, int sampleRate, int channels, long endTime, boolean isUint8) {}
    public void decodeToPcm() {}
    public boolean prepare() { return false; }
    public void release() {}
}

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
    public AudioSegment(String p0) {}
    public AudioSegment(String p0, int p1, int p2, long p3, boolean p4) {}
    public void decodeToPcm() {}
    public boolean prepare() { return false; }
    public void release() {}
}

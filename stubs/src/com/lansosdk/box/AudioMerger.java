// Stand-in for the LanSong video SDK (not served): engine/data class AudioMerger of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class AudioMerger {
    public AudioMerger() {}
    public static String adjustVolume(String p0) { return null; }
    public static String adjustVolume(String p0, float p1) { return null; }
    public void concatFiles(String[] p0, String p1) {}
    public static void mergeAudio(String p0, String p1, String p2) {}
}

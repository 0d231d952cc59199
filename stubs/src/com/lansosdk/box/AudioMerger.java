// Stand-in for the LanSong video SDK (not served): engine/data class AudioMerger of its renderer
// internals, not rebuilt; only the members the SDK files call, doing nothing.
package com.lansosdk.box;

public class AudioMerger {
    public AudioMerger() {}
    public static String adjustVolume(String inputPath) { return null; }
    public static String adjustVolume(String inputPath, float volume) { return null; }
    public void concatFiles(String[] inputPaths, String outputPath) {}
    public static void mergeAudio(String videoPath, String audioPath, String outputPath) {}
}

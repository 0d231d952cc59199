// Stand-in for the LanSong video SDK (not served): temp file names, made by FileUtil in its temp
// folder.
package com.lansosdk.box;

public class TempFileNamer {
    public static String createTempPath() { return FileUtil.createTempPath(); }
    public static String newVideoPath() { return FileUtil.newVideoPath(); }
    public static void deleteFile(String path) { FileUtil.deleteFile(path); }
    public static void prepareOutputPath(String path) {}
}

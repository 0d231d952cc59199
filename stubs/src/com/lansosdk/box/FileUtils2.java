package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (not served): temp file helpers, done by FileUtil. */
public class FileUtils2 {
    public static String createTempPath() { return FileUtil.createTempPath(); }
    public static void deleteFile(String path) { FileUtil.deleteFile(path); }
    public static boolean exists(String path) { return FileUtil.fileExist(path); }
}

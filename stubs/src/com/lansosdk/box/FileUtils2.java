// Stand-in for the LanSong video SDK (not served): temp file helpers, done by FileUtil.
package com.lansosdk.box;

public class FileUtils2 {
    public static String createTempPath() { return FileUtil.createTempPath(); }
    public static void deleteFile(String path) { FileUtil.deleteFile(path); }
    public static boolean exists(String path) { return FileUtil.fileExist(path); }
}

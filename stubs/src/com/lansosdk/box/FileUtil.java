// Stand-in for the LanSong video SDK (not served): its temp-file helper. Keeps the temp folder
// (default lansongBox on the external storage) and makes new unique file names in it; the SDK files
// call it under several names, all of which do the same.
package com.lansosdk.box;

import android.os.Environment;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class FileUtil {
    private static String tempDir = null;
    private static final AtomicInteger counter = new AtomicInteger();

    public static void setTempFileDir(String dir) {
        if (dir != null && dir.length() > 0) {
            tempDir = dir.endsWith(File.separator) ? dir : dir + File.separator;
        }
    }

    /** The two name parts are a prefix and a suffix for the new files, which this stand-in does not use. */
    public static void setTempFileDir(String dir, String prefix, String suffix) { setTempFileDir(dir); }

    public static String getTempFileDir() {
        if (tempDir == null) {
            tempDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lansongBox/";
        }
        new File(tempDir).mkdirs();
        return tempDir;
    }

    /** A new, not yet existing path in dir ending in suffix (".mp4", "m4a" ...). */
    public static String createFilePath(String dir, String suffix) {
        if (dir == null) dir = getTempFileDir();
        new File(dir).mkdirs();
        if (!suffix.startsWith(".")) suffix = "." + suffix;
        String base = (dir.endsWith(File.separator) ? dir : dir + File.separator)
                + "lso" + System.currentTimeMillis() + "_" + counter.incrementAndGet();
        return base + suffix;
    }

    public static String newFilePath(String dir, String suffix) { return createFilePath(dir, suffix); }
    public static String createTempFilePath(String suffix) { return createFilePath(null, suffix); }
    public static String newTempFilePath(String suffix) { return createFilePath(null, suffix); }
    public static String newPathWithSuffix(String suffix) { return createFilePath(null, suffix); }
    public static String createTempPath() { return createFilePath(null, ".mp4"); }
    public static String createMp4Path() { return createFilePath(null, ".mp4"); }
    public static String createVideoPath() { return createFilePath(null, ".mp4"); }
    public static String newMp4Path() { return createFilePath(null, ".mp4"); }
    public static String newVideoPath() { return createFilePath(null, ".mp4"); }
    public static String newVideoTempPath() { return createFilePath(null, ".mp4"); }
    public static String createAudioPath() { return createFilePath(null, ".m4a"); }
    public static String newAacPath() { return createFilePath(null, ".aac"); }
    public static String newAudioPath() { return createFilePath(null, ".m4a"); }
    public static String newAudioTempPath() { return createFilePath(null, ".m4a"); }
    public static String newWavPath() { return createFilePath(null, ".wav"); }

    public static boolean fileExist(String path) { return path != null && new File(path).exists(); }
    public static boolean fileExists(String path) { return fileExist(path); }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}

// Stand-in for the LanSong video SDK (not served): its file helpers.
package com.lansosdk.videoeditor;

import com.lansosdk.box.FileUtil;

import java.io.File;

public class LanSongFileUtil {
    /** The SDK's folder for the files it makes (LanSoEditor.setTempFileDir). */
    public static String FileCacheDir = FileUtil.getTempFileDir();

    public static boolean fileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}

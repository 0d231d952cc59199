// Stand-in for the LanSong video SDK (not served): its file helpers.
package com.lansosdk.videoeditor;

import com.lansosdk.box.FileUtil;

import com.lansosdk.box.LSOLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LanSongFileUtil {
    /** The SDK's folder for the files it makes (LanSoEditor.setTempFileDir). */
    public static String FileCacheDir = FileUtil.getTempFileDir();

    public static boolean fileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** Told after each block of a copy; answers false to stop it. */
    interface CopyProgress {
        boolean onCopied(long done, long total);
    }

    /**
     * Copies a source video to a new .mp4 in FileCacheDir (what a pass that draws nothing makes); the new
     * path, or null when it failed or was stopped, leaving nothing behind.
     */
    static String copyToCache(String srcPath, CopyProgress progress) {
        String dstPath = FileUtil.createFilePath(FileCacheDir, ".mp4");
        File src = new File(srcPath);
        long total = Math.max(1, src.length());
        long done = 0;
        byte[] buf = new byte[(int) Math.max(64 * 1024, Math.min(total / 50 + 1, 1024 * 1024))];
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dstPath)) {
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                if (!progress.onCopied(done, total)) {
                    throw new IOException("stopped");
                }
            }
            return dstPath;
        } catch (IOException e) {
            LSOLog.e("copy of " + srcPath + " failed.", e);
            new File(dstPath).delete();
            return null;
        }
    }
}

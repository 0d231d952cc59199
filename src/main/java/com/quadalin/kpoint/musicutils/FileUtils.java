/*
 * Static file helpers for audio work: the working folder on external storage, existence and folder
 * checks, recursive deletion, and a file's play time, read from the WAV header when possible and
 * from media metadata otherwise, plus that time as text.
 */
package com.quadalin.kpoint.musicutils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;

import com.quadalin.kpoint.musicutils.bean.Audio;

import java.io.File;
import java.util.Locale;

/**
 * 音频处理用到的文件工具类
 **/

public class FileUtils {

    /**
     * 音频处理的工作目录（末尾不带分隔符，目录名中不含“.”）
     */
    public static String getAudioEditStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "AudioEdit";
    }

    public static boolean checkFileExist(String path) {
        // Returns false for null or empty paths without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 删除文件，目录连同其内容一起删除
     */
    public static void deleteFile(File file) {
        // listFiles returns null for plain files, so the recursion stops there and only delete
        // runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Children are deleted first because a non-empty folder cannot be deleted.
        file.delete();
    }

    public static boolean confirmFolderExist(String folderPath) {
        File folder = new File(folderPath);
        // True if the folder already exists or was created along with any missing parents.
        return folder.isDirectory() || folder.mkdirs();
    }

    /**
     * 获取音频或视频文件的播放时长
     *
     * @return 时长（毫秒），读取失败时为0
     */
    public static int getFilePlayTime(Context context, File file) {
        try {
            // A WAV's length comes from its data length and format, with no media retriever
            // needed.
            return (int) Audio.createAudioFromFile(file).getTimeMillis();
        } catch (Exception e) {
            // 不是WAV文件，从媒体信息中读取
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            // The duration metadata is milliseconds as text; a missing key or a parse failure
            // returns 0.
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取播放时长的文字，一小时以内为“mm:ss”，否则为“HH:mm:ss”
     */
    public static String getFilePlayTimeString(Context context, File file) {
        // Whole seconds, truncated: 3725000 ms gives "01:02:05" and 65000 ms gives "01:05".
        int seconds = getFilePlayTime(context, file) / 1000;
        if (seconds < 3600) {
            return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}

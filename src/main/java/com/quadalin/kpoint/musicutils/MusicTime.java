package com.quadalin.kpoint.musicutils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * 获取音乐时长的类
 **/

public final class MusicTime {
    /**
     * 私有构造函数，防止实例化该类
     */
    private MusicTime() {

    }

    /**
     * 更新音频文件的播放时长
     *
     * @param context 应用程序上下文
     * @param path 音频文件路径
     * @return 播放时长字符串
     */
    public static String updateAudioTime(Context context, String path) {
        // No check for a null or empty path is made here, unlike getTimeDuration.
        File file = new File(path);
        // 调用FileUtils类来获取音频文件的播放时长字符串
        return FileUtils.getFilePlayTimeString(context, file);
    }

    /**
     * 获取音频文件的播放时长（秒）
     *
     * @param context 应用程序上下文
     * @param path 音频文件路径
     * @return 播放时长（秒），路径为空时返回0
     */
    public static int getTimeDuration(Context context, String path) {
        // Null or empty paths return 0 before any File is built.
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        // Milliseconds are truncated by integer division, so 2999 ms gives 2 s.
        File file = new File(path);
        // 调用FileUtils类获取播放时长（毫秒），再换算为秒
        return FileUtils.getFilePlayTime(context, file) / 1000;
    }

    /**
     * 获取音频文件的播放时长（秒，浮点数）
     *
     * @param context 应用程序上下文
     * @param path 音频文件路径
     * @return 播放时长（秒，浮点数）
     */
    public static float getTimeDurationFloat(Context context, String path) {
        // The float division keeps the fraction, so 2999 ms gives 2.999 s.
        File file = new File(path);
        // 调用FileUtils类获取播放时长（毫秒），再换算为秒（浮点数）
        return (float) FileUtils.getFilePlayTime(context, file) / 1000f;
    }

    /**
     * 将秒数转换为时间格式字符串（如00:05，01:30）
     *
     * @param timer 秒数
     * @return 时间格式字符串
     */
    public static String getTimer(int timer) {
        String secended;

        // 根据秒数的大小生成相应的时间格式字符串
        if (timer < 10) {
            // 如果秒数小于10，显示为00:0X（例如：00:05表示5秒）
            secended = "00:0" + String.valueOf(timer);
        } else if (timer < 60) {
            // 如果秒数小于60，显示为00:XX（例如：00:30表示30秒）
            secended = "00:" + String.valueOf(timer);
        } else {
            // 如果秒数大于等于60，分钟前补0（例如：01:30表示1分30秒）
            int x = timer / 60;
            // y holds the remaining seconds. For example, 90 gives x = 1 and y = 30, which formats
            // as "01:30".
            int y = timer - x * 60;
            // Seconds below 10 get a leading zero, so 65 gives "01:05".
            if (y < 10) {
                // 如果秒部分小于10，显示为0X:0Y（例如：01:05表示1分5秒）
                secended = "0" + String.valueOf(x) + ":0" + String.valueOf(y);
            } else {
                // 否则，显示为0X:YY（例如：01:30表示1分30秒）
                secended = "0" + String.valueOf(x) + ":" + String.valueOf(y);
            }
        }

        // 返回生成的时间格式字符串
        return secended;
    }
}

/*
 * Writes error-level logs, either under the fixed tag kpoint or under a given tag.
 */
package com.quadalin.common.utils;

import android.util.Log;

/**
 * 日志（固定TAG；消息可为 null，例如 e.getMessage()）
 */
public class LogUtils {

    private static final String TAG = "kpoint";

    public static void e(String msg) {
        // String.valueOf turns a null message into the text null, so Log.e always receives a
        // string.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}

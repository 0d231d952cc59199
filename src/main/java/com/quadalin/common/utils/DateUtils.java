/*
 * Reads the device clock and formats epoch milliseconds in the device's locale and time zone.
 */
package com.quadalin.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class DateUtils {

    //客户端当前时间（毫秒）
    public static long getClientTime() {
        return System.currentTimeMillis();
    }

    //毫秒时间 -> "yyyy-MM-dd HH:mm:ss"
    public static String getStringDate(long time) {
        // A new SimpleDateFormat is made on each call, so no formatter is shared across threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }
}

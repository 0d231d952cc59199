/*
 * Lets any thread ask for a toast by posting the work to a handler on the main looper, where
 * AppToast shows it. The resource-id variant looks up its string on the main thread when the post
 * runs.
 */
package com.quadalin.common.notification;

import android.os.Handler;
import android.os.Looper;

import com.quadalin.kpoint.AppApplication;

public class Notification {

    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 显示提示消息
     */
    public static void showToastMsg(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AppToast.showText(message);
            }
        });
    }


    public static void showToastMsg(final int resId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AppToast.showText(AppApplication.getStringById(resId));
            }
        });
    }

}

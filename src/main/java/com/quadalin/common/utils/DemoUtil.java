/*
 * Shows a one-button notice dialog over an activity; the button only closes it.
 */
package com.quadalin.common.utils;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 提示对话框
 */
public class DemoUtil {

    public static void showDialog(Activity activity, String message) {
        // Nothing is shown once the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }
}

/*
 * Shows short text messages through one lazily built toast with a custom layout, placed at the
 * bottom and raised by a third of the display height. The toast, its text view and the last show
 * time are static state that every call shares, and Notification reaches this class through the
 * main looper.
 */
package com.quadalin.common.notification;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;

public class AppToast {

    private static Toast mToast;
    private static TextView mText;
    private static long showTime;


    public static void showText(CharSequence tip) {

        if (TextUtils.isEmpty(tip)){
            return;
        }
        if (mToast == null) {
            LayoutInflater inflate = (LayoutInflater) AppApplication.sContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            FrameLayout frameLayout = new FrameLayout(AppApplication.sContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            frameLayout.setLayoutParams(params);
            View inflateView = inflate.inflate(R.layout.view_toast, frameLayout, false);
            mText = (TextView) inflateView.findViewById(R.id.tv_my_toast);
            mToast = new Toast(AppApplication.sContext);
            mToast.setView(inflateView);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.BOTTOM, 0, AppApplication.getDisplayHeight() / 3);
        }
        // The text is set before the 800 ms check. After a show at t=0, a call at t=500 ms only
        // swaps the text of the visible toast, and a call at t=900 shows it again. showTime starts
        // at 0, so the first call always shows.
        mText.setText(tip);
        long currentTime = System.currentTimeMillis();
        // 800ms内不重复弹出
        if (showTime + 800 <= currentTime) {
            showTime = currentTime;
            mToast.show();
        }
    }
}

/*
 * Shows a modal percentage label in a plain dialog. show builds a fresh label and dialog each
 * time, setProgress rewrites the text, and release dismisses and forgets both.
 */
package com.quadalin.kpoint.template;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * 导出进度对话框：模态，显示 "N%"。
 */
public class DemoProgressDialog {
    private Dialog mDialog;
    private TextView mTextView;

    public void show(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        // This is 24dp converted to pixels; at density 3.0 it gives 72 px on each side.
        int padding = (int) (24 * density);
        mTextView = new TextView(activity);
        mTextView.setText("0%");
        mTextView.setTextSize(18);
        mTextView.setTextColor(Color.BLACK);
        mTextView.setBackgroundColor(Color.WHITE);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setPadding(padding, padding, padding, padding);
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mTextView);
        // With both turned off, neither back nor an outside touch closes the dialog; only release
        // can.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public void setProgress(int percent) {
        if (mTextView != null) {
            mTextView.setText(percent + "%");
        }
    }

    public void release() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The fields are cleared even when the dialog was not showing, so setProgress before show
        // or after release does nothing.
        mDialog = null;
        mTextView = null;
    }
}

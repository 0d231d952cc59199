/*
 * Centered loading dialog with a changeable message, built from its own theme and layout when it
 * is constructed. It closes itself as soon as its window loses focus. setText posts the new
 * message to the text view's UI thread, so it may be called from a background thread.
 */
package com.quadalin.kpoint.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.quadalin.kpoint.R;

public class LoadingDialog extends Dialog {

    //================View and Listener================
    private TextView mtv_text;

    //================Constructors================
    public LoadingDialog(Context context) {
        this(context, R.style.Dialog_Loading);
    }

    private LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    //================Override================
    private void initView() {
        // Without a window the layout step is skipped and mtv_text stays null.
        if (getWindow() == null) {
            return;
        }
        setContentView(R.layout.view_dialog_loading);
        getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mtv_text = (TextView) findViewById(R.id.tv_loading_text);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Any loss of focus, such as another window opening on top, dismisses the dialog so it is
        // not left behind.
        if (!hasFocus) {
            dismiss();
        }
    }
    public void setText(final String text) {
        mtv_text.post(new Runnable() {
            @Override
            public void run() {
                mtv_text.setText(text);
            }
        });
    }


}

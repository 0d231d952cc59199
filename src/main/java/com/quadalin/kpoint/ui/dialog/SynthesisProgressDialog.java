/*
 * Full-width, centered dialog whose single text view shows the current progress of the merge.
 * Outside taps do not close it and it has no buttons, so the caller has to dismiss it.
 */
package com.quadalin.kpoint.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.quadalin.common.base.dialog.BaseDialog;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;

/**
 *
 *         description：合成进度
 */
public class SynthesisProgressDialog extends BaseDialog {

    private TextView tv_loading_text;


    public SynthesisProgressDialog(Context context) {
        super(context);
    }

    /**
     * This works only after initView has found tv_loading_text. The text is set directly, so the
     * caller must be on the UI thread.
     */
    public void setLoding(String loding){
        tv_loading_text.setText(loding);
    }

    @Override
    protected void initDialog() {
        setWidth(AppApplication.getDisplayWidth());
        setContentView(R.layout.view_dialog_synthesis_progress);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        tv_loading_text = (TextView) mDialog.findViewById(R.id.tv_loading_text);
    }

    @Override
    public void setListener() {

    }
}

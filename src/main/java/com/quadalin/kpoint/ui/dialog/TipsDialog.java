/*
 * General-purpose confirm dialog with a message, a cancel button and a confirm button. setContent
 * sets the message once initView has found the views. A click on either button calls the matching
 * listener method when a listener is set and then always closes the dialog, so neither callback
 * has to close it.
 */
package com.quadalin.kpoint.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quadalin.common.base.dialog.BaseDialog;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;

/**
 * <p/>
 * description: 通用提示dialog
 */
public class TipsDialog extends BaseDialog implements View.OnClickListener {

    //================View and Listener================

    private TextView tvTipsContent, tvTipsCancel, tvTipsSure;

    //================Constructors================
    public TipsDialog(Context context) {
        super(context);
    }

    //================Public================
    public void setContent(String content) {
        tvTipsContent.setText(content);
    }

    //================Override================
    @Override
    protected void initDialog() {
        // The dialog takes 90% of the screen width; for example, a 1080-pixel screen gives 972.
        setWidth((int) (AppApplication.getDisplayWidth() * 0.9));
        setContentView(R.layout.view_dialog_tips);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // An outside tap closes the dialog without calling onClickCancel.
        mDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        tvTipsContent = (TextView) mDialog.findViewById(R.id.tv_tips_content);
        tvTipsCancel = (TextView) mDialog.findViewById(R.id.tv_tips_cancel);
        tvTipsSure = (TextView) mDialog.findViewById(R.id.tv_tips_sure);
    }


    @Override
    public void setListener() {
        tvTipsCancel.setOnClickListener(this);
        tvTipsSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tips_cancel:
                if (mOnButtonClick != null) {
                    mOnButtonClick.onClickCancel();
                }
                break;
            case R.id.tv_tips_sure:
                if (mOnButtonClick != null) {
                    mOnButtonClick.onClickSure();
                }
                break;
            default:
                break;
        }
        // This runs after every click, including any id not matched above.
        dismissDialog();
    }
}

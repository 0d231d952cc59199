/*
 * Runs an image-captcha prompt. The dialog shows a base64 image, the owner refreshes it on tap
 * through onRefreshImage, and confirming hands the typed text to onSure. Views are looked up in
 * initView and wired in setListener, so setCodeImage only works once initView has run. Cancelling
 * and confirming both dismiss, while refreshing keeps the dialog open for a new image.
 */
package com.quadalin.kpoint.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalin.common.base.dialog.BaseDialog;
import com.quadalin.common.utils.CommonUtils;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;

/**
 * 图形验证码输入框：确定时把输入的验证码交给监听，点击图片可刷新
 */
public class VerifyCodeDialog extends BaseDialog implements View.OnClickListener {

    private ImageView imgCode;
    private EditText etCode;
    private TextView tvCancel, tvSure;
    private OnCodeClickListener mListener;

    public VerifyCodeDialog(Context context) {
        super(context);
    }

    public void setClickListener(OnCodeClickListener listener) {
        mListener = listener;
    }

    /**
     * 显示 base64 编码的验证码图片
     */
    public void setCodeImage(String code) {
        imgCode.setImageBitmap(CommonUtils.base64ToBitmap(code));
    }

    @Override
    protected void initDialog() {
        // 80% of the display width, e.g. a 1080 px screen gives an 864 px dialog; the int cast
        // drops any fraction.
        setWidth((int) (AppApplication.getDisplayWidth() * 0.8));
        setContentView(R.layout.view_dialog_verify_code);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        imgCode = (ImageView) mDialog.findViewById(R.id.img_code);
        etCode = (EditText) mDialog.findViewById(R.id.et_code);
        tvCancel = (TextView) mDialog.findViewById(R.id.tv_cancel);
        tvSure = (TextView) mDialog.findViewById(R.id.tv_sure);
    }

    @Override
    public void setListener() {
        imgCode.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_code:
                // The dialog stays open so the owner can call setCodeImage with a fresh image.
                if (mListener != null) {
                    mListener.onRefreshImage();
                }
                break;
            case R.id.tv_sure:
                if (mListener != null) {
                    // The text is passed as typed, possibly empty, with no checking here. Dismiss
                    // runs even when no listener is set.
                    mListener.onSure(etCode.getText().toString());
                }
                dismissDialog();
                break;
            case R.id.tv_cancel:
                // Cancel closes without notifying the listener.
                dismissDialog();
                break;
            default:
                break;
        }
    }

    public interface OnCodeClickListener {
        void onSure(String code);

        void onRefreshImage();
    }
}

/*
 * Centered privacy notice that the user can close only by agreeing. initDialog blocks both outside
 * taps and the back key. Tapping the full-policy link opens WebAct on the policy page and leaves
 * the dialog open. Agreeing calls onClickSure on the button listener, if one is set, and then
 * closes the dialog.
 */
package com.quadalin.kpoint.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quadalin.common.base.dialog.BaseDialog;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.ui.WebAct;

public class PrivacyPolicyDialog extends BaseDialog implements View.OnClickListener {

    //================View and Listener================
    private TextView tvFullPolicy, tvAgree;

    //================Constructors================
    public PrivacyPolicyDialog(Context context) {
        super(context);
    }

    //================Override================
    @Override
    protected void initDialog() {
        // The dialog takes 80% of the screen width; for example, a 1080-pixel screen gives 864.
        setWidth((int) (AppApplication.getDisplayWidth() * 0.8));
        setContentView(R.layout.view_dialog_privacypolicy);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mDialog.setCanceledOnTouchOutside(false);
        // Returning true for the back key consumes it, so the back key cannot close the dialog.
        // Other keys return false and keep their default handling.
        mDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    @Override
    public void initView() {
        tvFullPolicy = (TextView) mDialog.findViewById(R.id.tv_full_policy);
        tvAgree = (TextView) mDialog.findViewById(R.id.tv_agree);
    }

    @Override
    public void setListener() {
        tvFullPolicy.setOnClickListener(this);
        tvAgree.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_full_policy:
                Bundle bundle = new Bundle();
                // The page address joins the value AppApplication.get gives for the key
                // baseacturl, which has a fallback base as its second argument, with the policy
                // path from the string resources.
                bundle.putString("url", AppApplication.get("baseacturl", "https://api.app.example") + mContext.getString(R.string.url_privacypolicy));
                Intent intent = new Intent(mContext, WebAct.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                break;
            case R.id.tv_agree:
                // The dialog is dismissed even when no listener is set.
                if (mOnButtonClick != null) {
                    mOnButtonClick.onClickSure();
                }
                dismissDialog();
                break;
            default:
                break;
        }
    }
}

/*
 * Full-width, centered dialog that asks for a name and passes it to an OnButtonListener.
 * initDialog sets the size, layout and placement, and initView finds the cancel button, confirm
 * button and text field. setListener routes both buttons to onClick, which relies on the views
 * initView found. Pressing confirm with an empty field shows a toast and keeps the dialog open;
 * otherwise the typed text goes to addAuthour and the dialog closes.
 */
package com.quadalin.kpoint.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalin.common.base.dialog.BaseDialog;
import com.quadalin.common.notification.Notification;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;

public class EditAuthorDialog extends BaseDialog implements View.OnClickListener {

    private TextView tv_cancel;
    private TextView tv_sure;
    private EditText et_name;

    private OnButtonListener mOnButtonClick;

    public EditAuthorDialog(Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        setWidth(AppApplication.getDisplayWidth());
        setContentView(R.layout.view_dialog_edit_author);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Tapping outside the dialog closes it without calling the listener.
        mDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        tv_cancel = (TextView) mDialog.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) mDialog.findViewById(R.id.tv_sure);
        et_name = (EditText) mDialog.findViewById(R.id.et_name);
    }

    @Override
    public void setListener() {
        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismissDialog();
                break;
            case R.id.tv_sure:
                // Only an empty field is rejected. Text made only of spaces passes, because
                // TextUtils.isEmpty checks the length alone.
                if (TextUtils.isEmpty((String.valueOf(et_name.getText())))) {
                    Notification.showToastMsg("请输入模板名称！");
                    return;
                }
                // The listener must be set through setOnButtonListenr before confirm is pressed
                // with text in the field, because it is called without a null check.
                mOnButtonClick.addAuthour(String.valueOf(et_name.getText()));
                dismissDialog();
                break;
            default:
        }
    }

    public void setOnButtonListenr(OnButtonListener onButtonClick) {
        mOnButtonClick = onButtonClick;
    }

    public interface OnButtonListener {
        void addAuthour(String string);
    }
}

/*
 * Centered dialog, 80% of the screen width, that shows a code image with a name under it. It
 * closes through its cancel image or an outside tap. setImgAndName fills both views and needs
 * initView to have run first.
 */
package com.quadalin.kpoint.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalin.common.base.dialog.BaseDialog;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;

public class TemplateDialog extends BaseDialog implements View.OnClickListener {

    private ImageView img_cancel;  //取消按钮
    private LinearLayout ll_code;
    private ImageView img_code;    //二维码
    private TextView tv_name;      //名字

    public TemplateDialog(Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        setWidth((int) (AppApplication.getDisplayWidth() * 0.8));
        setContentView(R.layout.view_dialog_template);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        img_cancel = (ImageView) mDialog.findViewById(R.id.img_cancel);
        img_code = (ImageView) mDialog.findViewById(R.id.img_code);
        tv_name = (TextView) mDialog.findViewById(R.id.tv_name);
        ll_code = (LinearLayout) mDialog.findViewById(R.id.ll_code);
    }

    @Override
    public void setListener() {
        img_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel image has a click listener, so no other id reaches this switch.
        switch (v.getId()) {
            case R.id.img_cancel:
                dismissDialog();
                break;
        }
    }

    /**
     * This can be called again to replace the image and the name while the dialog is showing.
     */
    public void setImgAndName(Bitmap bitmap, String name) {
        img_code.setImageBitmap(bitmap);
        tv_name.setText(name);

    }
}

/*
 * Full-width, centered dialog with three action buttons and a close button, each action passed on
 * to an OnButtonListener. initView finds the four text views, and setListener sends clicks from
 * all of them to onClick. onClick maps the clicked id to addMin, addMax or addIn. Unlike the close
 * button, the three actions leave the dialog open, so the user can press them several times.
 */
package com.quadalin.kpoint.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quadalin.common.base.dialog.BaseDialog;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;

public class PixelSizeDialog extends BaseDialog implements View.OnClickListener {

    private TextView tv_min;
    private TextView tv_max;
    private TextView tv_close;
    private TextView tv_in;

    private OnButtonListener mOnButtonClick;

    public PixelSizeDialog(Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        setWidth(AppApplication.getDisplayWidth());
        setContentView(R.layout.view_dialog_pixel_size);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        tv_min = (TextView) mDialog.findViewById(R.id.tv_min);
        tv_max = (TextView) mDialog.findViewById(R.id.tv_max);
        tv_close = (TextView) mDialog.findViewById(R.id.tv_close);
        tv_in = (TextView) mDialog.findViewById(R.id.tv_in);
    }

    @Override
    public void setListener() {
        tv_min.setOnClickListener(this);
        tv_max.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        tv_in.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_min:
                mOnButtonClick.addMin();
                break;
            case R.id.tv_max:
                mOnButtonClick.addMax();
                break;
            // Only this button and an outside tap close the dialog.
            case R.id.tv_close:
                dismissDialog();
                break;
            case R.id.tv_in:
                mOnButtonClick.addIn();
                break;
            default:
        }
    }

    /**
     * Set this before any action button is pressed, because onClick calls it without a null check.
     */
    public void setOnButtonListenr(OnButtonListener onButtonClick) {
        mOnButtonClick = onButtonClick;
    }

    /**
     * The callbacks receive no value, so the receiver keeps whatever state the three actions
     * change.
     */
    public interface OnButtonListener {
        void addMin();

        void addMax();

        void addIn();
    }
}

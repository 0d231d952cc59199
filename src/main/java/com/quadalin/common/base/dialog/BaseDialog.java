/*
 * Wraps a Dialog that has no title and a transparent window background, and runs the subclass
 * setup steps from the constructor. It then offers setters for window width, gravity and
 * animation, show and dismiss calls that can be repeated safely, and a three-button click listener
 * for subclasses to call.
 */
package com.quadalin.common.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * 对话框基类：构造时创建 mDialog，并依次调用 initDialog、initView、setListener
 */
public abstract class BaseDialog {

    protected Context mContext;
    protected Dialog mDialog;
    protected OnButtonClickChangeListener mOnButtonClick;

    public BaseDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        // Must come before any setContentView call, which is why it runs before initDialog.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (mDialog.getWindow() != null) {
            // Transparent, so only the layout's own background and corners are visible.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // These run inside the base constructor, before a subclass's field initialisers and
        // constructor body. Such fields still hold their defaults (null or 0) here.
        initDialog();
        initView();
        setListener();
    }

    protected abstract void initDialog();

    public abstract void initView();

    public abstract void setListener();

    public void setContentView(int layoutResID) {
        mDialog.setContentView(layoutResID);
    }

    public void setWidth(int width) {
        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Takes pixels, or a LayoutParams constant such as MATCH_PARENT.
            params.width = width;
            window.setAttributes(params);
        }
    }

    public void setGravity(int gravity) {
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setGravity(gravity);
        }
    }

    public void setAnimation(int styleRes) {
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setWindowAnimations(styleRes);
        }
    }

    public void showDialog() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismissDialog() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void setOnButtonClickChangeListenr(OnButtonClickChangeListener listener) {
        // mOnButtonClick stays null until this is called.
        mOnButtonClick = listener;
    }

    public interface OnButtonClickChangeListener {
        void onClickSure();

        void onClickCancel();

        void onClickNeutral();
    }
}

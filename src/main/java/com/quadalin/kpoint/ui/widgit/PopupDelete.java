/*
 * A small popup showing a white "delete" label on a dark background. The owner stores the target
 * index with setPosition before showing it, and a tap reports that index to the listener.
 */
package com.quadalin.kpoint.ui.widgit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 节拍点上方的“删除”小气泡（45dp × 22dp），点一下回调当前记录的位置。
 */
public class PopupDelete extends PopupWindow {

    public interface OnButtonClickChangeListener {
        void onButtonClick(View v, int position);
    }

    private OnButtonClickChangeListener mListener;
    private int mPosition;

    /**
     * @param activity 弹窗所属的页面（TemplateMakeAct 两个参数都传自己）
     */
    public PopupDelete(Context context, Activity activity) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        view.setText("删除");
        view.setTextSize(12);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xCC000000);
        // Reports the position stored at click time, or 0 if setPosition was never called.
        view.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onButtonClick(v, mPosition);
            }
        });
        setContentView(view);
        // Size goes from dp to px, e.g. density 3 gives 135 × 66 px; the int cast truncates.
        setWidth((int) (45 * density));
        setHeight((int) (22 * density));
        // A background drawable plus outside touch lets a tap outside the bubble dismiss it.
        // Focusable means it takes key events such as back while shown.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnButtonClickChangeListenr(OnButtonClickChangeListener listener) {
        mListener = listener;
    }

    public void setPosition(int position) {
        mPosition = position;
    }
}

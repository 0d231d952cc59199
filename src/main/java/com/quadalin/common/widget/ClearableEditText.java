/*
 * Text field that draws a grey cross in extra right padding while it is focused and not empty, and
 * clears its text when that area is tapped. The drawing in onDraw and the hit test in onTouchEvent
 * both rely on showClear and on the padding added in the constructor.
 */
package com.quadalin.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容且获得焦点时右侧画一个 ×，点它清空内容。
 */
public class ClearableEditText extends EditText {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mIconSize;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        float density = getResources().getDisplayMetrics().density;
        // 20 dp converted to pixels; at density 3 the icon area is 60 px wide.
        mIconSize = (int) (20 * density);
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(2 * density);
        // 右侧留出清除按钮的位置
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + mIconSize, getPaddingBottom());
    }

    private boolean showClear() {
        return isFocused() && !TextUtils.isEmpty(getText());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showClear()) {
            float half = mIconSize / 4f;
            // The scroll offsets are added so the cross stays in place when the text scrolls; it
            // is centred in the first mIconSize pixels of the right padding and spans half of
            // mIconSize.
            float cx = getScrollX() + getWidth() - getPaddingRight() + mIconSize / 2f;
            float cy = getScrollY() + getHeight() / 2f;
            canvas.drawLine(cx - half, cy - half, cx + half, cy + half, mPaint);
            canvas.drawLine(cx - half, cy + half, cx + half, cy - half, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The whole right padding counts as the button. Every event there is consumed so the field
        // does not handle it, and only the release clears the text.
        if (showClear() && event.getX() >= getWidth() - getPaddingRight()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}

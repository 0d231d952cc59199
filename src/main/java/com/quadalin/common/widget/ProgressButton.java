/*
 * Text view that paints a grey track behind its text, plus a coloured fill proportional to a
 * 0..100 progress; setProgress clamps the value and redraws.
 */
package com.quadalin.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 进度按钮：背景按 0..100 的进度从左向右填充，文字画在上面。
 */
public class ProgressButton extends TextView {
    private final Paint mTrackPaint = new Paint();
    private final Paint mFillPaint = new Paint();
    /** 未下载时按钮是满的 */
    private int mProgress = 100;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(Color.LTGRAY);
        mFillPaint.setColor(0xFFFF5A4E);
        setGravity(Gravity.CENTER);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), mTrackPaint);
        // On a 200 px wide button at progress 35, the fill is 70 px; dividing by 100f keeps the
        // fraction.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mFillPaint);
        // Calling super last draws the text on top of both rectangles.
        super.onDraw(canvas);
    }
}

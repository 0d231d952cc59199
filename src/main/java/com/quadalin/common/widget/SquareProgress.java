/*
 * View that strokes part of its border, starting at the top-left corner and running clockwise,
 * with the length proportional to a clamped 0..100 progress. onDraw rebuilds the full border path
 * each time and cuts the needed segment from it with PathMeasure.
 */
package com.quadalin.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * 方形进度：沿边框从左上角顺时针画一条线，长度为周长的 0..100%。
 */
public class SquareProgress extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mBorder = new Path();
    private final Path mLine = new Path();
    private int mCurProgress;

    public SquareProgress(Context context) {
        this(context, null);
    }

    public SquareProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFFFFD000);
    }

    public void setCurProgress(int progress) {
        mCurProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is inset by half the stroke width so the line is not cut off at the view
        // bounds.
        float inset = mPaint.getStrokeWidth() / 2;
        mBorder.reset();
        mBorder.moveTo(inset, inset);
        mBorder.lineTo(getWidth() - inset, inset);
        mBorder.lineTo(getWidth() - inset, getHeight() - inset);
        mBorder.lineTo(inset, getHeight() - inset);
        mBorder.lineTo(inset, inset);
        PathMeasure measure = new PathMeasure(mBorder, false);
        mLine.reset();
        // On a 100x100 view with a 6 px stroke, the inset is 3 and the perimeter is 4*94 = 376.
        // Progress 50 then draws 188 px: the top edge and the right edge.
        measure.getSegment(0, measure.getLength() * mCurProgress / 100f, mLine, true);
        canvas.drawPath(mLine, mPaint);
    }
}

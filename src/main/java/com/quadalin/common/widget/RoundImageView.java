/*
 * Image view that clips its drawing to a rounded rectangle, where four flags decide which corners
 * use mRadius and which stay square. The setters only store values and redraw; onDraw rebuilds the
 * clip path from the current size.
 */
package com.quadalin.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：setRadius 设圆角半径(px)，setRadian 选择哪几个角是圆角。
 */
public class RoundImageView extends ImageView {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private int mRadius;
    /**
     * All false by default, so no corner is rounded until setRadian is called, whatever mRadius
     * is.
     */
    private boolean mLeftTop, mRightTop, mLeftBottom, mRightBottom;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    /**
     * 四个角是否为圆角：左上、右上、左下、右下。
     */
    public void setRadian(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        mLeftTop = leftTop;
        mRightTop = rightTop;
        mLeftBottom = leftBottom;
        mRightBottom = rightBottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float lt = mLeftTop ? mRadius : 0, rt = mRightTop ? mRadius : 0;
        float rb = mRightBottom ? mRadius : 0, lb = mLeftBottom ? mRadius : 0;
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        // The array holds an x and y radius per corner, clockwise from top-left: top-left,
        // top-right, bottom-right, bottom-left, so lb comes last.
        mPath.addRoundRect(mRect, new float[]{lt, lt, rt, rt, rb, rb, lb, lb}, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}

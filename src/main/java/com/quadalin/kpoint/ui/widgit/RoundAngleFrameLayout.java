/*
 * A FrameLayout that clips what its children draw to a rounded rectangle with a 5 dp radius,
 * rebuilt on every draw from the current size.
 */
package com.quadalin.kpoint.ui.widgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 圆角容器：子 View 按圆角矩形裁剪后绘制。
 */
public class RoundAngleFrameLayout extends FrameLayout {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public RoundAngleFrameLayout(Context context) {
        this(context, null);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 5 dp in px, e.g. density 3 gives 15 px.
        mRadius = 5 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        mPath.reset();
        // Rebuilt on each pass, so a resize needs no extra handling.
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Save and restore keep the clip from touching anything drawn after the children. The
        // layout's own background is drawn before dispatchDraw, so it isn't clipped.
        canvas.save();
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}

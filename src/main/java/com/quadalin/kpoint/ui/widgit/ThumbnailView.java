/*
 * Draws a range selector across its full width and lets one border at a time be dragged.
 * onSizeChanged resets the range to the whole width and reports that width through getMax. Touch
 * moves clamp the dragged border against the other one, keeping at least the minimum gap, and each
 * move reports both borders through OnScrollBorder. When a drag ends, onScrollStateChange fires
 * once.
 */
package com.quadalin.kpoint.ui.widgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 区间选择条：左右两条可拖动的边框，单位是像素，标尺长度 max 就是 View 的宽度，
 * 0 <= 左边框 <= 右边框 <= max，初始选中整条标尺。
 */
public class ThumbnailView extends View {

    public interface getMax {
        void onMax(float max);
    }

    public interface OnScrollBorderListener {
        void onScrollStateChange();

        void OnScrollBorder(float leftMargin, float rightMargin);
    }

    private final Paint mPaint = new Paint();
    private final float mHandleWidth;
    private final float mTouchSlop;
    private getMax mMaxListener;
    private OnScrollBorderListener mScrollListener;
    private float mLeft;
    private float mRight;
    /** 两条边框之间的最小距离 */
    private float mMinGap;
    /** 0 未拖动，1 左边框，2 右边框 */
    private int mDragging;
    private float mTouchOffset;

    public ThumbnailView(Context context) {
        this(context, null);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The handle is 8 dp, e.g. 16 px at density 2. The 24 dp slop is how far from a border a
        // press may land and still grab it.
        mHandleWidth = 8 * density;
        mTouchSlop = 24 * density;
    }

    /** 选区的最小宽度（像素） */
    public void setMaxW(int px) {
        mMinGap = px;
    }

    public void setMax(getMax listener) {
        mMaxListener = listener;
        // If layout has already happened the width is reported now; otherwise onSizeChanged
        // reports it once the width is known.
        if (getWidth() > 0) {
            listener.onMax(getWidth());
        }
    }

    public void setOnScrollBorderListener(OnScrollBorderListener listener) {
        mScrollListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change discards the old selection and selects everything again.
        mLeft = 0;
        mRight = w;
        if (mMaxListener != null) {
            mMaxListener.onMax(w);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        // 选区外变暗
        mPaint.setColor(0x99000000);
        canvas.drawRect(0, 0, mLeft, h, mPaint);
        canvas.drawRect(mRight, 0, getWidth(), h, mPaint);
        // 边框和两个拖动把手
        mPaint.setColor(0xFFFFD000);
        // The top and bottom bars are a third of the handle width, e.g. a 16 px handle gives 5.33
        // px bars.
        float line = mHandleWidth / 3;
        canvas.drawRect(mLeft, 0, mRight, line, mPaint);
        canvas.drawRect(mLeft, h - line, mRight, h, mPaint);
        canvas.drawRect(mLeft, 0, mLeft + mHandleWidth, h, mPaint);
        canvas.drawRect(mRight - mHandleWidth, 0, mRight, h, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The distances to both borders decide which one is grabbed. Example: both borders
                // at 100 and a press at 90 give equal distances with x left of mLeft, so the left
                // border is taken; a press at 110 takes the right one.
                float toLeft = Math.abs(x - mLeft);
                float toRight = Math.abs(x - mRight);
                // Returning false for a press far from both borders leaves the gesture unclaimed,
                // so its later moves don't arrive here.
                if (Math.min(toLeft, toRight) > mTouchSlop) {
                    return false;
                }
                // 两条边框重合时，往右边点选右边框
                mDragging = toLeft < toRight || (toLeft == toRight && x < mLeft) ? 1 : 2;
                // Keeps the grab point so the border follows the finger without jumping to it.
                // Example: mLeft 50 and a press at 56 give offset -6, so a finger at 80 puts the
                // border at 74.
                mTouchOffset = (mDragging == 1 ? mLeft : mRight) - x;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float pos = x + mTouchOffset;
                float max = getWidth();
                // The gap is capped at the width, so an oversized minimum can't push a border out
                // of range.
                float gap = Math.min(mMinGap, max);
                if (mDragging == 1) {
                    // Example: width 600, gap 100 and the right border at 300; dragging the left
                    // border to 250 stops it at 200.
                    mLeft = Math.max(0, Math.min(pos, mRight - gap));
                } else if (mDragging == 2) {
                    mRight = Math.min(max, Math.max(pos, mLeft + gap));
                } else {
                    return false;
                }
                invalidate();
                if (mScrollListener != null) {
                    mScrollListener.OnScrollBorder(mLeft, mRight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real drag ends with onScrollStateChange; a tap that never grabbed a
                // border gets nothing.
                if (mDragging != 0) {
                    mDragging = 0;
                    if (mScrollListener != null) {
                        mScrollListener.onScrollStateChange();
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}

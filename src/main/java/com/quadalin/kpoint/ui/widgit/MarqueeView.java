/*
 * A horizontal strip whose children sit in one horizontal LinearLayout built in the constructor.
 * Callers append views with addViewInQueue and move the strip by dragging or with scrollTo. Every
 * scroll, whether by the user or by code, is forwarded to the ScrollViewListener with the new and
 * old offsets. The speed and direction setters are accepted but have no effect.
 */
package com.quadalin.kpoint.ui.widgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向时间轴：内部一个横向 LinearLayout，由手指拖动或 scrollTo 滚动，
 * 每次滚动都通知 ScrollViewListener。
 */
public class MarqueeView extends HorizontalScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(MarqueeView scrollView, int x, int y, int oldx, int oldy);
    }

    private final LinearLayout mContainer;
    private ScrollViewListener mScrollViewListener;
    private int mViewMargin;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the container grow past the visible width, which is what gives
        // the strip something to scroll.
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** 把 view 加到队尾，左边距为 viewMargin */
    public void addViewInQueue(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The margin is read at add time, so a later setViewMargin affects only views added after
        // it.
        params.leftMargin = mViewMargin;
        mContainer.addView(view, params);
    }

    public void setViewMargin(int margin) {
        // Call before adding views. For example, margin 10 followed by three views gives a 10 px
        // gap before each view, including the first.
        mViewMargin = margin;
    }

    /** 这里不自动滚动，速度不起作用 */
    public void setScrollSpeed(int speed) {
    }

    /** 这里不自动滚动，方向不起作用 */
    public void setScrollDirection(int direction) {
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        mScrollViewListener = listener;
    }

    /** 回到起点 */
    public void onReset() {
        scrollTo(0, 0);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Super runs first so the view's scroll position is already updated when the listener
        // reads it.
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}

/*
 * A ViewPager that pages vertically. It feeds the stock horizontal logic touch events with X and Y
 * swapped and uses a transformer that turns horizontal page offsets into vertical ones.
 * Over-scroll glow is turned off.
 */
package com.quadalin.kpoint.ui.widgit;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖向翻页的 ViewPager：触摸事件交换 X/Y，页面变换把横向位移换成纵向。
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // 抵消默认的横向滑动，再按位置纵向平移
            view.setTranslationX(view.getWidth() * -position);
            // The default layout places a page at position × width to the side. The first line
            // cancels that and the second stacks pages by height, e.g. position 1 sits one height
            // below.
            view.setTranslationY(view.getHeight() * position);
        }
    }

    /** 交换触摸事件的 X 和 Y（换算到 View 的宽高比例） */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Example: in a 1080 × 1920 view, a touch at (0, 1920) becomes (1080, 0), so an upward
        // swipe reads as a leftward one and turns to the next page. Swapping twice gives back the
        // original point.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The same event object goes on to the child views, so it must be swapped back into their
        // coordinates.
        swapXY(ev); // 还原给子 View
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}

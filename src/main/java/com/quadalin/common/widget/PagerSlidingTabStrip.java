/*
 * Horizontal tab bar bound to a ViewPager. setViewPager builds one TextView per page, and the
 * inner PageListener feeds scroll and selection events into mCurrentPosition, mCurrentOffset and
 * mSelectedPosition. onDraw reads the first two to slide the indicator between tabs, and
 * updateTabStyles reads the third to colour the selected tab. Setters store a value, then either
 * restyle the tabs or redraw. Events are forwarded afterwards to an optional delegate listener.
 */
package com.quadalin.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的横向标签栏：每页一个标题标签，点标签切页；底部画整条底线、
 * 跟随滑动的指示条，标签之间画分隔线，选中标签用选中颜色。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Holds the tabs in page order, so a child index equals its page index throughout.
     */
    private final LinearLayout mTabsContainer;
    private final Paint mRectPaint = new Paint();
    private final Paint mDividerPaint = new Paint();
    private final PageListener mPageListener = new PageListener();
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegate;

    /**
     * The page at the left of the current scroll, and the fraction from 0 to 1 scrolled toward the
     * next page, as reported by onPageScrolled.
     */
    private int mCurrentPosition;
    private float mCurrentOffset;
    /**
     * The page whose tab text uses mSelectColor. It changes only in onPageSelected, so during a
     * drag it may differ from mCurrentPosition.
     */
    private int mSelectedPosition;
    /**
     * 52 dp in pixels; scrollToChild keeps the active tab this far from the left edge so the tab
     * before it stays partly visible.
     */
    private final int mScrollOffset;

    private int mTabPadding;
    private int mIndicatorColor = Color.BLACK;
    private int mIndicatorHeight;
    private int mUnderlineColor = Color.LTGRAY;
    private int mUnderlineHeight;
    private int mDividerColor = Color.LTGRAY;
    private int mDividerPadding;
    private int mTextColor = Color.GRAY;
    private int mSelectColor = Color.BLACK;
    private int mTabBackground;
    private boolean mTextCenter = true;
    /**
     * Text size is kept in sp; the other sizes taken by the setters are pixels.
     */
    private int mTextSize = 14;
    private Typeface mTypeface;
    private int mTypefaceStyle;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        // View groups skip their own onDraw by default, and the underline, indicator and dividers
        // are all drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScrollOffset = (int) (52 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager pager) {
        // Unregisters from the previous pager so that, after rebinding, the old pager no longer
        // drives this strip.
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        pager.addOnPageChangeListener(mPageListener);
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter yields no tabs, and onDraw then returns early.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setSingleLine();
            // The click goes through the pager, so tab colours change only when onPageSelected
            // comes back.
            tab.setOnClickListener(v -> mPager.setCurrentItem(position));
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Starting from the pager's current item with zero offset puts the indicator under the
        // right tab before any scroll event arrives.
        mCurrentPosition = mSelectedPosition = pager.getCurrentItem();
        mCurrentOffset = 0;
        // Styles must be applied after the tabs exist; values set before setViewPager are only
        // stored until this call.
        updateTabStyles();
    }

    /** 页面事件先由标签栏处理，再转给这个监听 */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegate = listener;
    }

    public void setTabPaddingLeftRight(int px) {
        mTabPadding = px;
        updateTabStyles();
    }

    public void setIndicatorColorResource(int resId) {
        mIndicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        mIndicatorHeight = px;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        mUnderlineColor = getResources().getColor(resId);
        invalidate();
    }

    public void setUnderlineHeight(int px) {
        mUnderlineHeight = px;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        mDividerColor = getResources().getColor(resId);
        invalidate();
    }

    public void setDividerPadding(int px) {
        mDividerPadding = px;
        invalidate();
    }

    public void setTextColorResource(int resId) {
        mTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setTabTextSelectColorResource(int resId) {
        mSelectColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        mTabBackground = resId;
        updateTabStyles();
    }

    /** true：标签文字居中 */
    public void setTextAlignment(boolean center) {
        mTextCenter = center;
        updateTabStyles();
    }

    /** 字号，单位 sp */
    public void setTextSize(int sp) {
        mTextSize = sp;
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        mTypeface = typeface;
        mTypefaceStyle = style;
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            // Zero means no background was set, so each tab keeps its default.
            if (mTabBackground != 0) {
                tab.setBackgroundResource(mTabBackground);
            }
            tab.setGravity(mTextCenter ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            tab.setTypeface(mTypeface, mTypefaceStyle);
            tab.setTextColor(i == mSelectedPosition ? mSelectColor : mTextColor);
        }
        invalidate();
    }

    private void scrollToChild(int position, int offset) {
        // offset is how far the pager has scrolled into this tab, in pixels. For example, a tab at
        // left 300 with offset 40 targets 340, minus mScrollOffset.
        int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
        // Only the first tab at rest skips the margin, so the strip sits at its start when the
        // first page is selected.
        if (position > 0 || offset > 0) {
            newScrollX -= mScrollOffset;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTabsContainer.getChildCount();
        // Nothing is drawn when there are no tabs or when the stored position has no tab.
        if (count == 0 || mCurrentPosition >= count) {
            return;
        }
        int height = getHeight();
        mRectPaint.setColor(mUnderlineColor);
        // The underline spans the whole tab container, so it scrolls along with the tabs.
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);

        // 指示条在当前标签和下一个标签之间按滑动比例插值
        View tab = mTabsContainer.getChildAt(mCurrentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // For example, tab 2 spans 200..320, tab 3 spans 320..400 and the offset is 0.5, so the
        // indicator spans 260..360.
        if (mCurrentOffset > 0 && mCurrentPosition < count - 1) {
            View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
            left += mCurrentOffset * (next.getLeft() - left);
            right += mCurrentOffset * (next.getRight() - right);
        }
        mRectPaint.setColor(mIndicatorColor);
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mRectPaint);

        mDividerPaint.setColor(mDividerColor);
        // One divider sits at the right edge of every tab except the last, inset from the top and
        // bottom by mDividerPadding.
        for (int i = 0; i < count - 1; i++) {
            float x = mTabsContainer.getChildAt(i).getRight();
            canvas.drawLine(x, mDividerPadding, x, height - mDividerPadding, mDividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            mCurrentOffset = positionOffset;
            // Skips the scroll for a position that has no tab, for example when the adapter grew
            // after setViewPager.
            if (position < mTabsContainer.getChildCount()) {
                scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (mDelegate != null) {
                mDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only recolours the tabs; the indicator position comes from onPageScrolled.
            mSelectedPosition = position;
            updateTabStyles();
            if (mDelegate != null) {
                mDelegate.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mDelegate != null) {
                mDelegate.onPageScrollStateChanged(state);
            }
        }
    }
}

// Stand-in for the ScrollableLayout library (not served): a vertical LinearLayout whose first child
// is a header. The children below it get the layout's full height, so a vertical drag first
// scrolls the header away and then goes on to the current container's view; dragging down, the
// header comes back only once that view is at its top.
package com.cpoopc.scrollablelayoutlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class ScrollableLayout extends LinearLayout {

    private final ScrollableHelper mHelper = new ScrollableHelper();
    private final int mTouchSlop;
    private int mMaxY;
    private float mDownX, mDownY, mLastY;
    private boolean mDecided, mVertical, mScrollingSelf;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The library's layout also reports the header's offset to an OnScrollListener, but this stub
     * has no such listener, so callers can only read getScrollY themselves.
     */
    public ScrollableHelper getHelper() {
        return mHelper;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildCount() > 0 ? getChildAt(0) : null;
        if (header == null || header.getVisibility() == GONE) {
            mMaxY = 0;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
        mMaxY = header.getMeasuredHeight();
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + mMaxY, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), height);
        scrollTo(0, getScrollY());
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(y, mMaxY)));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mDecided = mVertical = mScrollingSelf = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                int dy = (int) (mLastY - y);
                if (!mDecided) {
                    float ax = Math.abs(ev.getX() - mDownX), ay = Math.abs(y - mDownY);
                    if (ax < mTouchSlop && ay < mTouchSlop) {
                        break;
                    }
                    mDecided = true;
                    mVertical = ay > ax;
                }
                if (!mVertical) {
                    break;
                }
                mLastY = y;
                // Up: the header goes first. Down: the header comes back once the view is at its top.
                boolean self = (dy > 0 && getScrollY() < mMaxY) || (dy < 0 && getScrollY() > 0 && mHelper.isTop());
                if (self) {
                    if (!mScrollingSelf) {
                        mScrollingSelf = true;
                        dispatchCopy(ev, MotionEvent.ACTION_CANCEL);
                    }
                    scrollBy(0, dy);
                    return true;
                }
                if (mScrollingSelf) {
                    // The header is done: the children take the gesture on from here.
                    mScrollingSelf = false;
                    dispatchCopy(ev, MotionEvent.ACTION_DOWN);
                    return true;
                }
                break;
            // Lifting the finger stops the header where it is, because this stub has no fling. The
            // library's ScrollableLayout goes on scrolling with the finger's velocity.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrollingSelf) {
                    mScrollingSelf = false;
                    dispatchCopy(ev, MotionEvent.ACTION_CANCEL);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void dispatchCopy(MotionEvent ev, int action) {
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        super.dispatchTouchEvent(copy);
        copy.recycle();
    }
}

/*
 * Builds one child per adapter item and places them edge to edge, scrolling by shifting every left
 * edge by mOffsetX. Adapter changes only mark mDataChanged and request layout; the next onMeasure
 * rebuilds the children, and onLayout clamps the offset and positions them. onInterceptTouchEvent
 * and onTouchEvent both feed handleTouch, which shares the down position, last position and
 * dragging flag between the two paths.
 */
package com.quadalin.kpoint.template;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：把适配器的每一项从左到右排开，手指左右拖动滚动，点一项回调 OnItemClickListener。
 * 滚动状态：拖动开始报 1，设置监听时和每次手指抬起时报 0（空闲）。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    public interface OnScrollListener {
        void onScrollStateChanged(int state);
    }

    private ListAdapter mAdapter;
    private OnScrollListener mOnScrollListener;
    /**
     * Set to true by setAdapter or an observer callback, and stays true until fillChildren runs in
     * the next onMeasure.
     */
    private boolean mDataChanged;
    /**
     * Clamped in onLayout to the range 0..contentWidth-width. For example, three 200 px children
     * in a 500 px list allow 0..100.
     */
    private int mOffsetX;
    private float mLastX;
    private float mDownX;
    private boolean mDragging;
    private final int mTouchSlop;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        // Old children are removed here, so the first fill after an adapter swap gets no
        // convertViews.
        removeAllViewsInLayout();
        mOffsetX = 0;
        mDataChanged = true;
        requestLayout();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
        reportScrollState(0);
    }

    private void reportScrollState(int state) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(state);
        }
    }

    /**
     * There is no selection model: getSelectedView always returns null and setSelection ignores
     * its argument.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** 按适配器重建子 View，旧的子 View 作为 convertView 复用 */
    private void fillChildren() {
        // Every item becomes a live child with no windowing, so work and memory grow with
        // getCount().
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        for (int i = 0; i < count; i++) {
            // convertView i is the old child that showed position i. Old children beyond the new
            // count are dropped.
            View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
        }
        mDataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets this view's own size first, so getMeasuredWidth and getMeasuredHeight below can
        // serve as limits for the children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mDataChanged) {
            fillChildren();
        }
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // A positive size is used exactly, and a MATCH_PARENT height is exactly the list's
            // height. Any other height or width is capped at the list's size, so no item can be
            // wider than the list.
            int heightSpec = params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(getMeasuredHeight(),
                    params.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
            child.measure(widthSpec, heightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Only when the parent leaves the height open does the list wrap to its tallest child; for
        // example, children 80 and 120 px high give 120.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The outer max covers content narrower than the list, where contentWidth-width is
        // negative, and pins the offset to 0.
        mOffsetX = Math.max(0, Math.min(mOffsetX, contentWidth() - getWidth()));
        int x = -mOffsetX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private int contentWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 子 View 自己处理点击；横向拖过 touchSlop 后由列表接管
        handleTouch(ev, false);
        // Once a drag starts this returns true, which takes the rest of the gesture away from the
        // child under the finger.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouch(ev, true);
        // Always consumed, so the rest of a gesture that no child took keeps arriving here.
        return true;
    }

    /** tap：没有子 View 接住这次触摸时，由列表自己把点击当作点中某一项 */
    private void handleTouch(MotionEvent ev, boolean tap) {
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
                    mDragging = true;
                    // Keeps ancestors from intercepting the rest of this gesture once the list is
                    // dragging.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    reportScrollState(1);
                }
                if (mDragging) {
                    // Moving left raises the offset: last x 300 and new x 280 add 20 px. Clamping
                    // waits for onLayout.
                    mOffsetX += (int) (mLastX - x);
                    requestLayout();
                }
                // Updated on every move, so the slop distance crossed before dragging began is
                // never scrolled.
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
                if (tap && !mDragging) {
                    performTap(x, ev.getY());
                }
                mDragging = false;
                reportScrollState(0);
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                reportScrollState(0);
                break;
        }
    }

    private void performTap(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child bounds already include the scroll offset, so the touch x needs no adjustment.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                performItemClick(child, i, mAdapter.getItemId(i));
                return;
            }
        }
    }
}

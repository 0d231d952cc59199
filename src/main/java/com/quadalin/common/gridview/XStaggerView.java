/*
 * Extends GridView with a fixed two-column layout and two gestures. A pull-down is drawn by
 * shifting the content down under hint text. A load-more is triggered from the view's own scroll
 * callback. Touch handling tracks the pull offset and fires onRefresh, and onScroll fires
 * onLoadMore. mRefreshing and mLoading keep each request from starting twice or overlapping, and
 * onRefreshComplete clears both so the next gesture or scroll can fire again.
 */
package com.quadalin.common.gridview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * 两列网格，支持下拉刷新和滑到底部加载更多。
 * 下拉：列表在顶部时继续往下拉，松手时拉够距离就回调 onRefresh。
 * 加载更多：最后一项可见时回调一次 onLoadMore，直到 onRefreshComplete。
 */
public class XStaggerView extends GridView implements AbsListView.OnScrollListener {

    /**
     * DISABLED turns off both actions. PULL_FROM_START allows only refresh, PULL_FROM_END only
     * load-more, and BOTH allows both.
     */
    public enum Mode {
        DISABLED, BOTH, PULL_FROM_START, PULL_FROM_END
    }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 50dp in pixels. For example, at density 3 it is 150px, and the pull offset is capped at
     * twice that, 300px.
     */
    private final float mPullThreshold;
    private Mode mMode = Mode.DISABLED;
    private OnRefreshListener mListener;
    private String mRefreshTime;
    private boolean mIsBottom;
    /**
     * Set when onRefresh fires. While it is true, no new pull is tracked and load-more is held
     * back.
     */
    private boolean mRefreshing;
    private boolean mLoading;
    private float mDownY;
    /** 下拉时内容下移的距离 */
    private float mPullOffset;

    public XStaggerView(Context context) {
        this(context, null);
    }

    public XStaggerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(2);
        float density = getResources().getDisplayMetrics().density;
        mPullThreshold = 50 * density;
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextSize(12 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Registered on super. A later setOnScrollListener call from outside replaces it, and
        // load-more then stops firing.
        super.setOnScrollListener(this);
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setXListViewListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mLoading = false;
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
    }

    /** true：没有更多数据，不再加载更多 */
    public void setIsBottom(boolean isBottom) {
        mIsBottom = isBottom;
    }

    /** 没有头部视图 */
    public int getHeaderViewsCount() {
        return 0;
    }

    private boolean canRefresh() {
        return mMode == Mode.BOTH || mMode == Mode.PULL_FROM_START;
    }

    private boolean canLoadMore() {
        return mMode == Mode.BOTH || mMode == Mode.PULL_FROM_END;
    }

    private boolean atTop() {
        // An empty grid counts as at the top. Otherwise the first item must be showing, with its
        // top not above the top padding.
        return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullOffset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (canRefresh() && !mRefreshing && atTop()) {
                    // The offset is half the finger travel, clamped to 0 through 2×threshold. For
                    // example, at density 3 a finger 320px below mDownY gives 160px, past the
                    // 150px threshold.
                    mPullOffset = Math.min(Math.max(0, (ev.getY() - mDownY) / 2), mPullThreshold * 2);
                    invalidate();
                } else {
                    // Moving the anchor while the list cannot be pulled means a later pull is
                    // measured from where the list reached the top, not from the first touch.
                    mDownY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a lift past the threshold refreshes; a cancel never does.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPullOffset >= mPullThreshold
                        && mListener != null) {
                    mRefreshing = true;
                    mListener.onRefresh();
                }
                mPullOffset = 0;
                invalidate();
                break;
        }
        // Always passed on, so normal scrolling and clicks still happen during a pull.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mPullOffset <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // 下拉时内容下移，露出的区域写提示和上次刷新时间
        float x = getWidth() / 2f;
        float line = mTextPaint.getTextSize() * 1.4f;
        // The hint is centred in the gap above the shifted content at half the offset. It switches
        // text once releasing would refresh.
        canvas.drawText(mPullOffset >= mPullThreshold ? "松开刷新" : "下拉刷新", x, mPullOffset / 2, mTextPaint);
        if (!TextUtils.isEmpty(mRefreshTime)) {
            canvas.drawText("上次更新：" + mRefreshTime, x, mPullOffset / 2 + line, mTextPaint);
        }
        // save and restore keep the shift from applying to anything drawn after the children.
        canvas.save();
        canvas.translate(0, mPullOffset);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last item is at least partly visible. mLoading blocks repeats from later
        // scroll callbacks until onRefreshComplete, and nothing fires after setIsBottom(true) or
        // during a refresh.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && canLoadMore() && !mIsBottom && !mLoading && !mRefreshing && mListener != null) {
            mLoading = true;
            mListener.onLoadMore();
        }
    }
}

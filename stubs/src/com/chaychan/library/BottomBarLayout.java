// Stand-in for the BottomBarLayout library (not served): a horizontal bar whose BottomBarItem
// children are tabs. The first item starts selected; tapping another selects it and tells the
// listener the item, the previous position and the new one.
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomBarLayout extends LinearLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition);
    }

    private final List<BottomBarItem> mItems = new ArrayList<>();
    private int mCurrentItem = 0;
    private OnItemSelectedListener mOnItemSelectedListener;

    public BottomBarLayout(Context context) {
        this(context, null);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof BottomBarItem)) {
                continue;
            }
            final int position = mItems.size();
            mItems.add((BottomBarItem) child);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
        }
        if (!mItems.isEmpty()) {
            mItems.get(mCurrentItem).setSelected(true);
        }
    }

    /**
     * Here a tap is the only way to change the selection. The library's BottomBarLayout also
     * offers setCurrentItem and ViewPager binding, and this stub lacks both.
     */
    private void select(int position) {
        if (position == mCurrentItem) {
            return;
        }
        int previous = mCurrentItem;
        mItems.get(previous).setSelected(false);
        mItems.get(position).setSelected(true);
        mCurrentItem = position;
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(mItems.get(position), previous, position);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.mOnItemSelectedListener = listener;
    }
}

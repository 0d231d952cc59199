/*
 * ThumbnailView with its two constructors and nothing else, so any layout using it gets the same
 * range-selector behaviour and callbacks.
 */
package com.quadalin.kpoint.ui.widgit;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 视频剪辑用的区间选择条，行为同 ThumbnailView（接口 getMax、OnScrollBorderListener 也同）。
 */
public class ThumbnailVideoView extends ThumbnailView {

    public ThumbnailVideoView(Context context) {
        super(context);
    }

    public ThumbnailVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

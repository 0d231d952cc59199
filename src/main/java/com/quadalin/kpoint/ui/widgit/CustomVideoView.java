/*
 * A VideoView subclass with only the two standard constructors, so it can be declared in layouts
 * and behaves exactly like VideoView.
 */
package com.quadalin.kpoint.ui.widgit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 播放视频的组件，用法同 VideoView。
 */
public class CustomVideoView extends VideoView {

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

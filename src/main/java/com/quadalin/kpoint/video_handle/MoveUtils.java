/*
 * Builds vertical slide animations that last 300 ms, measured in multiples of the view's own
 * height, with no horizontal movement.
 */
package com.quadalin.kpoint.video_handle;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 面板上滑显示、下滑隐藏的动画（300毫秒）
 */
public class MoveUtils {

    private static final long DURATION = 300;

    /**
     * 从自身高度以下滑到原位
     */
    public static Animation onMoveUpward() {
        // 1.0 relative to self is one own height, e.g. a 200 px panel starts 200 px below its
        // place.
        return move(1.0f, 0.0f);
    }

    /**
     * 从原位滑到自身高度以下
     */
    public static Animation onMoveDown() {
        return move(0.0f, 1.0f);
    }

    private static Animation move(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        // No fill-after is set, so the view returns to its place when the animation ends. To stay
        // hidden after onMoveDown, the view must be hidden separately.
        animation.setDuration(DURATION);
        return animation;
    }
}

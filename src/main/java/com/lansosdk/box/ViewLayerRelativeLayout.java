/*
 * Redirects a RelativeLayout's own drawing into a bound ViewLayer's Surface, so its child views
 * end up as a texture on the video. draw() locks the layer's canvas, paints the children into it
 * and posts it, and draws normally on screen when nothing is bound. The lock field guards the
 * binding against bind and unbind calls from other threads. Construction sets a software layer
 * type and sends a first message to a RefreshHandler.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ViewLayerRelativeLayout extends RelativeLayout {

    private ViewLayer boundLayer;

    private final Object lock = new Object();
    private boolean needsLayout = false;

    Handler refreshHandler;

    public ViewLayerRelativeLayout(Context context) {
        super(context);
        setupHandler();
    }

    public ViewLayerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupHandler();
    }

    public ViewLayerRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupHandler();
    }


    private void setupHandler() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        refreshHandler = new RefreshHandler(this);
        refreshHandler.sendEmptyMessage(0);
    }



    /**
     * Bind a ViewLayer to this RelativeLayout.
     * Every time this layout is drawn, the bound ViewLayer locks its canvas,
     * this layout paints into it, and the canvas is unlocked and posted.
     * 一定要lockCanvas后,进行绘制,才能生效,否则无效果
     * @param ViewLayer
     */
    public void bindViewLayer(ViewLayer ViewLayer) {
        synchronized (lock) {
            boundLayer = ViewLayer;
            // Makes the first draw after binding request one layout pass.
            needsLayout = true;
        }
    }

    public Bitmap toggleSnatShot() {
        // Uses super.draw, bypassing the redirect, so it works whether or not a layer is bound;
        // before layout the size is 0 and createBitmap throws.
        Bitmap layoutBmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(layoutBmp);
        super.draw(canvas);
        return layoutBmp;
    }


    /**
     * Unbind the ViewLayer from this RelativeLayout.
     */
    public void unBindViewLayer() {
        synchronized (lock) {
            boundLayer = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // This unsynchronised check is a fast path; it is repeated under the lock because
        // unBindViewLayer() can run in between.
        if (boundLayer == null) {
            super.draw(canvas);
            return;
        }


        synchronized (lock) {
            if (boundLayer == null) {
                super.draw(canvas);
                return;
            }
            // While bound, the canvas passed in gets nothing. unlockCanvas() is called even when
            // locking failed, which then only clears the stored canvas.
            Canvas boundCanvas = boundLayer.lockCanvas();
            if (boundCanvas != null) {
                super.draw(boundCanvas);
            }
            boundLayer.unlockCanvas();

            if (needsLayout) {
                requestLayout();
                needsLayout = false;
            }
        }


    }

}

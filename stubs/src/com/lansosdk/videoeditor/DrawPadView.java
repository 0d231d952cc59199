// Stand-in for the LanSong video SDK (not served): the view that shows and records a draw pad. The
// drawing is not rebuilt (the view shows nothing); the pad itself is DrawPadViewRender, whose base
// runs the pad clock, the layers and the recording. Callbacks come on the main thread: size
// changed, progress with rising time while running (none while paused), completed after a stop.
package com.lansosdk.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.DrawPadUpdateMode;
import com.lansosdk.box.DrawPadViewRender;
import com.lansosdk.box.Layer;
import com.lansosdk.box.VideoLayer;
import com.lansosdk.box.onDrawPadCompletedListener;
import com.lansosdk.box.onDrawPadProgressListener;
import com.lansosdk.box.onDrawPadSizeChangedListener;

public class DrawPadView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DrawPadViewRender render;
    private int padWidth, padHeight;
    private DrawPadUpdateMode updateMode = DrawPadUpdateMode.AUTO_FLUSH;
    private int updateFps = 25;
    private int encodeWidth, encodeHeight, encodeFps;
    private String encodePath;
    private boolean pauseAtStart = false;
    private onDrawPadProgressListener progressListener;
    private onDrawPadCompletedListener completedListener;

    public DrawPadView(Context context) {
        super(context);
    }

    public DrawPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawPadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Records the next run into outPath: width x height at frameRate. */
    public void setRealEncodeEnable(int width, int height, int frameRate, String outPath) {
        encodeWidth = width;
        encodeHeight = height;
        encodeFps = frameRate;
        encodePath = outPath;
    }

    public void setUpdateMode(DrawPadUpdateMode mode, int frameRate) {
        updateMode = mode;
        updateFps = frameRate;
    }

    public void setOnDrawPadProgressListener(onDrawPadProgressListener listener) {
        progressListener = listener;
        if (render != null) {
            render.setOnDrawPadProgressListener(listener);
        }
    }

    public void setOnDrawPadCompletedListener(onDrawPadCompletedListener listener) {
        completedListener = listener;
        if (render != null) {
            render.setOnDrawPadCompletedListener(listener);
        }
    }

    /**
     * Sets the pad size; the listener then gets the size the view shows it at (the pad fitted into
     * the view keeping its shape, or the pad size while the view has no size yet).
     */
    public void setDrawPadSize(final int width, final int height, final onDrawPadSizeChangedListener listener) {
        padWidth = width;
        padHeight = height;
        postShownSize(this, mainHandler, width, height, listener);
    }

    /** Tells the listener, on the main thread, the size a width x height pad shows at in the view. */
    static void postShownSize(final View view, Handler handler, final int width, final int height,
                              final onDrawPadSizeChangedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int vw = width, vh = height;
                if (view.getWidth() > 0 && view.getHeight() > 0 && width > 0 && height > 0) {
                    if ((float) width / height > (float) view.getWidth() / view.getHeight()) {
                        vw = view.getWidth();
                        vh = view.getWidth() * height / width;
                    } else {
                        vh = view.getHeight();
                        vw = view.getHeight() * width / height;
                    }
                }
                if (listener != null) {
                    listener.onSizeChanged(vw, vh);
                }
            }
        });
    }

    public boolean startDrawPad() {
        if (isRunning() || padWidth <= 0 || padHeight <= 0) {
            return false;
        }
        DrawPadViewRender pad = new DrawPadViewRender(getContext(), padWidth, padHeight);
        pad.setUpdateMode(updateMode, updateFps);
        if (encodePath != null) {
            pad.setRealEncodeEnable(encodeWidth, encodeHeight, encodeFps, encodePath);
        }
        pad.setOnDrawPadProgressListener(progressListener);
        pad.setOnDrawPadCompletedListener(completedListener);
        if (pauseAtStart) {
            pad.pauseDrawPad();
        }
        if (!pad.startDrawPad()) {
            return false;
        }
        render = pad;
        return true;
    }

    public void pauseDrawPad() {
        if (render != null && render.isRunning()) {
            render.pauseDrawPad();
        } else {
            pauseAtStart = true;
        }
    }

    public void resumeDrawPad() {
        pauseAtStart = false;
        if (render != null) {
            render.resumeDrawPad();
        }
    }

    public boolean isRunning() {
        return render != null && render.isRunning();
    }

    /** Stops the pad if it runs (the completed listener follows); otherwise does nothing. */
    public void stopDrawPad() {
        if (isRunning()) {
            render.stopDrawPad();
        }
        pauseAtStart = false;
    }

    public BitmapLayer addBitmapLayer(Bitmap bmp, LanSongFilter filter) {
        return render != null ? render.addBitmapLayer(bmp, filter) : null;
    }

    public VideoLayer addVideoLayer(int width, int height, LanSongFilter filter) {
        return render != null ? render.addVideoLayer(width, height, filter) : null;
    }

    public void removeLayer(Layer layer) {
        if (render != null) {
            render.removeLayer(layer);
        }
    }
}

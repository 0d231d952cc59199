/*
 * Shows Android-drawn content as a layer on the video. initEffect() creates an external OES
 * texture with a SurfaceTexture and Surface sized to the pad, and callers paint into that Surface
 * through lockCanvas() and unlockCanvas(). prepareDraw() blocks until initEffect() has run.
 * onFrameStart() and isOutputReady() latch the newest image and its transform matrix,
 * runAnimations() renders it into a FrameBuffer2 and passes that texture down the effect chain,
 * and drawFrame() composites the result with an orthographic projection. Position, scale and the
 * rotate helpers all adjust the shared LayerTransform.
 */
package com.lansosdk.box;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES30;
import android.opengl.GLES31;
import android.opengl.Matrix;
import android.view.Surface;

import com.lansosdk.LanSongFilter.LanSongFilter;

/**
 * 用于在视频帧上应用展示的layer
 */
public class ViewLayer extends Layer implements SurfaceTexture.OnFrameAvailableListener {
    private SurfaceTexture surfaceTexture;
    private float[] transformMatrix;
    private final QuadGeometry quadGeometry = new QuadGeometry(GlConstants.DEFAULT_QUAD);
    private final Object frameLock = new Object();
    private float scale = 1;
    private Surface surface;
    private int[] textureIds = new int[1];

    /**
     * Stored in pad pixels with the origin at the bottom left; setPosition() flips y into this
     * space.
     */
    private float positionX, positionY;
    private float[] projectionMatrix = new float[16];
    /**
     * Set once by initEffect() and never cleared, so prepareDraw() stops blocking for good after
     * the first initialisation.
     */
    private volatile boolean frameAvailable = false;

    private FrameBuffer2 frameBuffer = null;

    private Canvas canvas;

    /**
     * Nothing in this class changes these from 1.0, so the rotate helpers pass scales of ±1.
     */
    private float scaleX = 1.0f, scaleY = 1.0f; //缩放系数;

    /**
     * Guards the first initEffect(), which sets the projection and centres the layer; that
     * centring overwrites any setPosition() made before it.
     */
    private boolean projectionSet = false;


    public ViewLayer(int width, int height, LanSongFilter effect, DrawPadUpdateMode updateMode) {
        super(width, height, effect, updateMode);
        transform = new LayerTransform(quadGeometry);
    }


    @Override
    public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
    }
    /**
     * 锁定surface的canvas并清空, 返回可绘制的canvas; 失败时返回null.
     *
     * @return
     */
    protected final Canvas lockCanvas() {
        // Returns null when there is no Surface yet or locking fails. Clearing with PorterDuff
        // CLEAR wipes the previous frame's pixels and leaves unpainted areas transparent.
        canvas = null;
        if (surface != null) {
            try {
                canvas = surface.lockCanvas(null);

                Paint paint = new Paint();
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

                canvas.drawPaint(paint);
            } catch (final Exception e) {
                LSOLog.e("error while rendering view to gl: ", e);
            }
        }
        return canvas;
    }

    @Override
    protected final int initEffect() {
        super.initEffect();
        transformMatrix = new float[16];
        int[] textureIds = this.textureIds;

        int textureId[] = new int[1];
        GLUtil.glActiveTexture(GLES31.GL_TEXTURE0);
        GLUtil.glGenTextures(1, textureId, 0);
        GLUtil.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId[0]);

        GLUtil.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_MIN_FILTER, (float) GLES30.GL_LINEAR);
        GLUtil.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_MAG_FILTER, (float) GLES30.GL_LINEAR);

        GLUtil.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLUtil.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);


        textureIds[0] = textureId[0];
        // The SurfaceTexture and Surface exist only when GL returned a positive id; lockCanvas()
        // and unlockCanvas() do nothing without them.
        if (textureIds[0] > 0) {
            surfaceTexture = new SurfaceTexture(textureIds[0]);
            // The buffer size equals the pad size, so one canvas pixel maps to one pad pixel.
            surfaceTexture.setDefaultBufferSize(padWidth, padHeight);
            surface = new Surface(surfaceTexture);
        }
        if (padWidth > 0 && padHeight > 0) {
            if (!projectionSet) {
                projectionSet = true;
                // Maps pad pixel coordinates from 0 to padWidth and 0 to padHeight onto clip
                // space.
                Matrix.orthoM(projectionMatrix, 0, 0, padWidth, 0, padHeight, -1, 1);
                positionX = padWidth / 2f;
                positionY = padHeight / 2f;
                updateLayout();
            }
            frameBuffer = new FrameBuffer2(padWidth, padHeight);
            layerWidth = padWidth;
            layerHeight = padHeight;
        }
        applyPendingLayout();
        // Releases any thread blocked in prepareDraw().
        synchronized (frameLock) {
            frameAvailable = true;
            frameLock.notify();
        }

        return 0;
    }

    @Override
    protected final void release() {
        super.release();

        if (surface != null) {
            surface.release();
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        surface = null;
        surfaceTexture = null;
        int[] textureIds = this.textureIds;
        // The id is zeroed after deletion, so a second release() makes no GL calls for it.
        if (textureIds[0] > 0) {
            GLUtil.glDeleteTextures(1, textureIds, 0);
            textureIds[0] = 0;
        }

        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
    }

    @Override
    protected final boolean isFrameReady() {
        return true;
    }

    @Override
    protected final boolean prepareDraw() {
        // This waits with no timeout until initEffect() sets the flag; it is not cleared here, so
        // an initEffect() that ran first still counts. Interrupts are ignored.
        synchronized (frameLock) {
            while (!frameAvailable) {
                try {
                    frameLock.wait();
                } catch (final InterruptedException ignored) {
                }
            }
            return frameAvailable;
        }
    }

    @Override
    protected final boolean isOutputReady() {
        // A hidden layer skips latching and still reports ready.
        if (!updateVisibility()) {
            return true;
        }
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(transformMatrix);
        return true;

    }

    @Override
    protected final void applyPendingChanges() {
        super.applyPendingChanges();
    }

    @Override
    protected final void onFrameStart() {
        synchronized (surfaceTexture) {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(transformMatrix);
        }
    }

    @Override
    protected final void runAnimations() {
        if (updateVisibility()) {
            // Copies the external texture into an ordinary framebuffer texture so the effect chain
            // works on a 2D texture.
            transform.drawToFrameBuffer(frameBuffer, textureIds[0]);
            applyChainValue(frameBuffer.getTextureId());
        }
        super.runAnimations();
    }

    @Override
    protected final void drawFrame() {
        if (updateVisibility()) {
            transform.draw(effect, getChainValue(), projectionMatrix, transformMatrix);
        }
    }

    protected final void unlockCanvas() {
        if (canvas != null && surface != null) {
            surface.unlockCanvasAndPost(canvas);
        }
        canvas = null;
    }

    @Override
    public void setPosition(final float x, final float y) {
        positionX = x;
        // Converts the top-left y to GL's bottom-left y: with a pad height of 1080, y = 100
        // becomes 980.
        positionY = padHeight - y;
        transform.setPosition(positionX, positionY);
    }

    @Override
    public void setRotate(final float rotate) {
        transform.setRotation(rotate);
    }

    @Override
    public void setScale(final float scale) {
        this.scale = scale;
        updateLayout();
    }


    private void updateLayout() {
        int frameWidth = padWidth;
        int frameHeight = padHeight;
        // With a 1280×720 pad and scale 1: ratio = 720 × 0.5 = 360, r ≈ 1.778, so the size becomes
        // 640×360; a 720×1280 pad gives r = 0.5625 and 360×640.
        float ratio = Math.min(frameWidth, frameHeight) * scale * 0.5f;
        float r = frameWidth / (float) frameHeight;
        if (r < 1) {
            frameHeight = Math.round(ratio / r);
            frameWidth = Math.round(ratio);
        } else {
            frameHeight = Math.round(ratio);
            frameWidth = Math.round(ratio * r);
        }

        transform.setSize(frameWidth, frameHeight);
        transform.setPosition(positionX, positionY);
    }


    /****四个方向的旋转*********/

    private boolean isScaleInRange() {
        // Each scale's magnitude must lie in (0, 1]; otherwise the rotate helpers change nothing.
        return Math.abs(scaleX) <= 1.0f &&
                Math.abs(scaleX) > 0.0f &&
                Math.abs(scaleY) <= 1.0f &&
                Math.abs(scaleY) > 0.0f;
    }

    public void setRotate0() {
        if (isScaleInRange()) {
            transform.setRotation(0);
            transform.setScale(scaleX, scaleY);
        }
    }

    public void setRotate90() {
        if (isScaleInRange()) {
            transform.setRotation(90);
            // For 90 and 270 degrees the x and y scales swap places and both are negated; with the
            // defaults this is (-1, -1).
            transform.setScale(-scaleY, -scaleX);
        }
    }

    public void setRotate180() {
        if (isScaleInRange()) {
            // 180 degrees is done as rotation 0 with both axes negated.
            transform.setRotation(0);
            transform.setScale(-scaleX, -scaleY);
        }
    }

    public void setRotate270() {
        if (isScaleInRange()) {
            transform.setRotation(270);
            transform.setScale(-scaleY, -scaleX);
        }
    }
}

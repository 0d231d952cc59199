/*
 * Draws frames of an AE animation as a textured quad on a drawpad. A FrameRenderer started in the
 * constructor produces frame bitmaps. On each tick, runAnimations uploads the newest bitmap into
 * one reused texture, and drawFrame draws it with the projection set up in initEffect. prepareDraw
 * waits on frameLock until initEffect has run. Once isPadSizeEmpty releases the renderer, frames
 * are drawn straight from the drawable, stepping a frame cursor until the last frame, which is
 * then kept.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.lansosdk.LanSongAe.AeDrawable;

public class AEJsonLayer extends Layer {
    private final QuadMesh quad = new QuadMesh(QuadVertices.UNIT);
    private final Object frameLock = new Object();
    private float[] projectionMatrix = new float[16];

    protected int sourceWidth, sourceHeight;
    private int scaledWidth, scaledHeight;
    private int textureId = -1;
    private boolean rendered = false;

    private volatile boolean frameReady = false;
    private boolean sizeInitialized = false;
    private long offsetTimeUs = -1;
    private boolean onLastFrame = true;
    private boolean released = false;
    private int frameCursor = 0;
    private boolean frameCached = false;
    private FrameRenderer frameRenderer;
    private AeDrawable drawable;

    public AEJsonLayer(AeDrawable module, int width, int height) {
        super(width, height, null, DrawPadUpdateMode.AUTO_FLUSH);
        this.frameRenderer = new FrameRenderer(module, width, height);
        this.frameRenderer.start();
        this.drawable = module;
        // The cursor starts at the total frame count and is used only after the renderer is
        // released.
        this.frameCursor = module.getTotalFrames();
        this.sourceWidth = width;
        this.sourceHeight = height;
        this.rendered = false;
    }

    protected final void isPadSizeEmpty() {
        this.released = true;
        FrameRenderer renderer = this.frameRenderer;
        if (renderer != null) {
            renderer.release();
            this.frameRenderer = null;
        }
    }

    @Override
    protected final int initEffect() {
        super.initEffect();
        this.transform = new LayerTransform(this.quad);
        if (this.padWidth > 0 && this.padHeight > 0 && !sizeInitialized) {
            android.opengl.Matrix.orthoM(projectionMatrix, 0, 0.0f, (float) this.padWidth, 0.0f, (float) this.padHeight, -1.0f, 1.0f);
            transform.setCenter(padWidth / 2.0F, padHeight / 2.0F);
            int layerWidth = padWidth;
            int layerHeight = padHeight;
            float width = (float) this.sourceWidth;
            float height = (float) this.sourceHeight;
               // A 1920 x 1080 source on a 1280 x 720 pad has the larger area and is landscape, so
               // height becomes 1280*1080/1920 = 720 and width becomes 1280.
               if (this.sourceWidth * this.sourceHeight > layerWidth * layerHeight) {
            		   if(this.sourceWidth > this.sourceHeight){
            		     height = layerWidth * height / width;
                         width = layerWidth;
            		   }else{
            			   width = layerHeight * width / height;
                           height = layerHeight;
            		   }
               }

            if (transform != null) {
                transform.setScale(width, height);
            }
            scaledWidth = (int) width;
            scaledHeight = (int) height;
            applyPendingLayout();
            sizeInitialized = true;
        }
        applyPendingLayout();
        synchronized (this.frameLock) {
            this.frameReady = true;
            this.frameLock.notify();
        }
        return 0;
    }

    @Override
    protected final void release() {
        super.release();
        FrameRenderer renderer = this.frameRenderer;
        if (renderer != null) {
            renderer.release();
            this.frameRenderer = null;
        }
    }

    @Override
    protected final void onFrameStart() {
    }

    @Override
    protected final boolean prepareDraw() {
        // Waits up to 500 ms for initEffect, unless it has already run. Returns false on timeout,
        // and the caller skips drawing.
        synchronized (this.frameLock) {
            try {
                if (!this.frameReady) {
                    this.frameLock.wait(500);
                }
            } catch (Exception e) {
            }
        }
        return this.frameReady;
    }

    @Override
    protected final void runAnimations() {
        super.runAnimations();
        // Nothing is produced before the offset time. The default of -1 means there is no offset.
        if (this.offsetTimeUs >= 0 && this.currentTimeUs < this.offsetTimeUs) {
            return;
        }
        if (this.released && this.frameCached) {
            return;
        }
        if (!this.onLastFrame) {
            FrameRenderer renderer = this.frameRenderer;
            if (renderer != null && renderer.ready) {
                return;
            }
        }
        Bitmap bitmap = null;
        if (this.released) {
            if (!this.frameCached) {
                // Renderer is gone: draw the next frame directly from the drawable.
                bitmap = Bitmap.createBitmap(this.padWidth, this.padHeight, Bitmap.Config.ARGB_8888);
                AeDrawable aeDrawable = this.drawable;
                int cursor = this.frameCursor;
                this.frameCursor = cursor + 1;
                aeDrawable.seekFrame(cursor);
                // At the last frame, the cursor steps back and frameCached is set, so later ticks
                // reuse the texture already uploaded.
                if (this.drawable.isLastFrame()) {
                    this.frameCached = true;
                    this.frameCursor--;
                }
                this.drawable.draw(new Canvas(bitmap));
            }
        } else {
            FrameRenderer frameRenderer = this.frameRenderer;
            if (frameRenderer != null) {
                bitmap = frameRenderer.renderFrame();
            }
        }
        if (bitmap != null) {
            // Each upload reuses textureId, so a single texture always holds the latest frame.
            this.textureId = TextureUploader.upload(bitmap, this.textureId, true);
        }
        applyChainValue(this.textureId);
    }

    @Override
    protected final boolean isFrameReady() {
        return true;
    }

    @Override
    protected final boolean isOutputReady() {
        return true;
    }

    @Override
    protected final void drawFrame() {
        if (this.offsetTimeUs >= 0 && this.currentTimeUs < this.offsetTimeUs) {
            return;
        }
        if (!this.onLastFrame && this.released && this.frameCached) {
            return;
        }
        if (!this.onLastFrame) {
            FrameRenderer renderer = this.frameRenderer;
            if (renderer != null && renderer.ready) {
                return;
            }
        }
        // Nothing is drawn until the first upload has created the texture.
        if (this.textureId != -1) {
            this.transform.draw(this.effect, this.projectionMatrix, getChainValue());
        }
    }

    @Override
    protected final void applyPendingChanges() {
        super.applyPendingChanges();
    }

    /**
     * With a renderer, returns its ready flag. After release, returns true only once the last
     * frame has been cached.
     */
    protected final boolean hasFrameReady() {
        FrameRenderer renderer = this.frameRenderer;
        if (renderer != null) {
            return renderer.ready;
        }
        return this.released ? this.frameCached : false;
    }

    @Override
    protected final void enableTransform() {
        super.enableTransform();
    }

    @Override
    protected final void disableTransform() {
        super.disableTransform();
    }

    public AeDrawable getDrawable() {
        return this.drawable;
    }

    /**
     * Negative values are ignored, so the previous offset stays in place.
     */
    public void setOffsetTimeUs(long timeUs) {
        if (timeUs >= 0) {
            this.offsetTimeUs = timeUs;
        }
    }

    public void setOnLastFrame(boolean onLastFrame) {
        this.onLastFrame = onLastFrame;
    }
}

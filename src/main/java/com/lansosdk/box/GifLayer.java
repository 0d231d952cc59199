/*
 * Draws an animated GIF as a texture-backed layer on a drawing pad. The native GifDecoder decodes
 * frames into frameBuffer, which is uploaded to one GL texture and drawn through a LayerTransform
 * set up in initEffect. isFrameReady paces uploads by wall clock against frame timestamps and
 * hands the next decode to a single-thread executor. isPadSizeEmpty instead paces by the pad's
 * currentTimeUs and decodes inline. Both guard the pixel buffer and the decoder handle with
 * frameLock. prepareDraw blocks until initEffect has run, and release frees the decoder, the
 * executor and any copied resource file.
 */
package com.lansosdk.box;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.lansosdk.LanSongAe.util.ResourceUtil;
import com.lansosdk.LanSongFilter.LanSongFilter;

import java.nio.IntBuffer;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GifLayer extends Layer {

    private final QuadGeometry geometry = new QuadGeometry(GlConstants.FULL_QUAD);
    private final Object waitLock = new Object();
    private BoxMediaInfo mediaInfo;
    /**
     * Single worker thread that runs frameTask, so the next frame is decoded off the rendering
     * thread.
     */
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    private FrameTask frameTask = new FrameTask(this);
    private float[] mvpMatrix = new float[16];
    /**
     * -1 means no texture exists yet; uploadTexture then creates one, and later calls reuse this
     * id.
     */
    private int textureId = -1;
    private boolean firstFrame = true;
    /**
     * True while a decode is pending, so no second decode starts for the same frame.
     */
    boolean frameBusy;
    /**
     * Holds one frame as width*height ints. It stays null when the media info fails to prepare,
     * and uploads then only log an error.
     */
    IntBuffer frameBuffer = null;
    /**
     * Timestamp in microseconds of the frame held in frameBuffer. Adding loopOffsetUs keeps it
     * rising across loops of the animation.
     */
    long framePts = 0;
    long loopOffsetUs = 0;
    long lastDecodedPts = 0;
    private volatile boolean ready = false;
    long decoderHandle;
    private String filePath = null;
    private boolean layoutReady = false;
    // 帧率控制时间戳
    private long lastSubmitUs = 0;
    private long lastPts = 0;
    // 播放控制时间戳
    private long baseTimeUs = -1;
    private long accumulatedUs = 0;
    /**
     * Guards frameBuffer and decoderHandle, so an upload never reads a frame being written and
     * release never frees the decoder in the middle of a decode.
     */
    Object frameLock = new Object();
    private ScheduledFuture scheduledTask;

    public GifLayer(Context context, int res, int padWidth, int padHeight, LanSongFilter filter, DrawPadUpdateMode mode) {
        super(padWidth, padHeight, filter, mode);
        // The raw resource is copied to a file because the decoder opens a path; release deletes
        // this copy.
        this.filePath = ResourceUtil.copyRawToFile(context, res);

        this.mediaInfo = new BoxMediaInfo(filePath);

        if (!mediaInfo.prepare()) {
            LSOLog.e("GifLayer::  res File is error , info:" + mediaInfo.toString());
        } else {
            this.layerWidth = mediaInfo.vWidth;
            this.layerHeight = mediaInfo.vHeight;

            // The first frame is decoded here, so the first upload already has pixels.
            this.frameBuffer = IntBuffer.allocate(layerWidth * layerHeight);
            this.decoderHandle = GifDecoder.decoderInit(this.filePath);
            this.framePts = GifDecoder.decoderFrame(this.decoderHandle, -1, frameBuffer.array());
        }
    }

    public GifLayer(String gifPath, int padWidth, int padHeight, LanSongFilter filter, DrawPadUpdateMode mode) {
        super(padWidth, padHeight, filter, mode);
        // Null here, so release does not delete the caller's own GIF file.
        this.filePath = null;
        this.mediaInfo = new BoxMediaInfo(gifPath);

        if (mediaInfo.prepare()) {
            this.layerWidth = mediaInfo.vWidth;
            this.layerHeight = mediaInfo.vHeight;

            this.frameBuffer = IntBuffer.allocate(layerWidth * layerHeight);
            this.decoderHandle = GifDecoder.decoderInit(gifPath);
            this.framePts = GifDecoder.decoderFrame(this.decoderHandle, -1, frameBuffer.array());
        }
    }

    /**
     * With index -1, a new texture is generated with linear filtering and edge clamping, and the
     * full image is uploaded. Otherwise the existing texture is bound and updated in place with
     * texSubImage2D. Returns the texture id, which the caller stores for the next call.
     */
    private static int uploadTexture(IntBuffer pixels, int width, int height, int index) {
        int[] textures = new int[1];
        if (index == -1) {
            GLUtil.genTextures(1, textures, 0);
            GLUtil.bindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLUtil.texParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, (float) GLES20.GL_LINEAR);
            GLUtil.texParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, (float) GLES20.GL_LINEAR);
            GLUtil.texParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, (float) GLES20.GL_CLAMP_TO_EDGE);
            GLUtil.texParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, (float) GLES20.GL_CLAMP_TO_EDGE);
            GLUtil.texImage2D(GLES20.GL_RGBA, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        } else {
            GLUtil.bindTexture(GLES20.GL_TEXTURE_2D, index);
            GLUtil.texSubImage2D(width, height, GLES20.GL_UNSIGNED_BYTE, pixels);
            textures[0] = index;
        }
        return textures[0];
    }

    /**
     * Paces frames by the pad clock currentTimeUs rather than wall time. t is how long after the
     * last switch the current frame is due: framePts minus accumulatedUs, floored at 0 and cut to
     * one second when above ten seconds. Example: framePts 100000, accumulatedUs 0, baseTimeUs 0
     * and currentTimeUs 120000 give an elapsed time of 120000, which exceeds t. The frame is
     * uploaded, baseTimeUs becomes 120000 and accumulatedUs becomes 100000.
     */
    protected final void isPadSizeEmpty() {
        if (!this.updateVisibility()) return;
        final long frameTime = framePts;
        boolean needed;
        // 播放控制逻辑
        if (baseTimeUs == -1) {
            baseTimeUs = currentTimeUs;
            needed = true;
        } else {
            long t = frameTime - accumulatedUs;
            if (t < 0) t = 0;
            else if (t != 0 && t > 10000000) t = 1000000;
            long current = currentTimeUs - baseTimeUs;
            // A frame that is within 1 ms of its due time counts as due.
            if (current > t || Math.abs(t - current) < 1000) {
                needed = true;
                baseTimeUs = currentTimeUs;
                accumulatedUs += t;
            } else {
                needed = false;
            }
        }
        if(needed) {
            if (this.frameBuffer != null) {
                synchronized (this.frameLock) {
                    this.textureId = uploadTexture(this.frameBuffer, this.layerWidth, this.layerHeight, this.textureId);

                    if (firstFrame) {
                        sendAvailableMessage();
                        firstFrame = false;
                    }
                }
            } else {
                LSOLog.e("GifLayer framebuffer===null");
            }

            // Decodes the next frame here, on the calling thread, while holding frameLock.
            if (!frameBusy) {
                frameBusy = true;
                if (decoderHandle != 0) {
                    synchronized (this.frameLock) {
                        long timestamp = GifDecoder.decoderFrame(decoderHandle, -1, frameBuffer.array());
                        // When the decoder reports its end, a second call with 0 replaces the
                        // frame, and loopOffsetUs grows by the previous frame's timestamp so
                        // framePts keeps rising. Example: a last frame at 900000 followed by a
                        // wrapped frame at 0 gives framePts 900000 plus the earlier offset.
                        if (GifDecoder.decoderIsEnd(decoderHandle)) {
                            timestamp = GifDecoder.decoderFrame(decoderHandle, 0, frameBuffer.array());
                            loopOffsetUs += lastDecodedPts;
                        }
                        lastDecodedPts = timestamp;
                        this.framePts = timestamp + loopOffsetUs;
                        frameBusy = false;
                    }
                }
            }
        }
    }

    /**
     * Sets an orthographic projection in pad pixels with the origin at bottom left and centers the
     * layer at its native size. The aspect scale comes from the short-to-long side ratio; for
     * example, 400x200 gives a ratio of 0.5 and an aspect of (1, 1.0). Layout runs once, and only
     * when the pad and layer sizes are all positive; otherwise drawFrame and setScale do nothing.
     * Afterwards ready is set and a waiting prepareDraw is woken.
     */
    @Override
    protected final int initEffect() {
        super.initEffect();

        transform = new LayerTransform(geometry);

        if (padWidth > 0 && padHeight > 0 && layerWidth > 0 && layerHeight > 0) {
            if (!layoutReady) {
                Matrix.orthoM(mvpMatrix, 0, 0, padWidth, 0, padHeight, -1, 1);
                this.transform.setPosition(padWidth / 2f, padHeight / 2f);
                this.transform.setSize(this.layerWidth, this.layerHeight);
                if (this.layerWidth > this.layerHeight) {
                    float whRatio = this.layerHeight / (float) this.layerWidth;
                    this.transform.setAspectScale(1f, (2 * (whRatio)));
                } else {
                    float whRatio = this.layerWidth / (float) this.layerHeight;
                    this.transform.setAspectScale(2 * whRatio, 1f);
                }
                layoutReady = true;
            }
        }

        applyPendingLayout();

        synchronized (waitLock) {
            ready = true;
            waitLock.notify();
        }

        return 0;
    }

    @Override
    protected final void release() {
        super.release();
        // Only the resource constructor sets filePath, so only the copied file is deleted here.
        if (this.filePath != null) {
            FileUtil.deleteFile(filePath);
            this.filePath = null;
        }
        // cancel(false) does not interrupt a task that is already running. The decoder is then
        // freed under frameLock, the same lock that the inline decode and the uploads hold.
        if (this.scheduledTask != null) {
            this.scheduledTask.cancel(false);
            this.scheduledTask = null;
        }
        executor.shutdown();
        synchronized (this.frameLock) {
            if (decoderHandle != 0) {
                GifDecoder.decoderRelease(decoderHandle);
                decoderHandle = 0;
            }
        }
    }

    /**
     * Blocks the caller until initEffect has set ready. Interrupts are swallowed and the wait
     * resumes.
     */
    @Override
    protected final boolean prepareDraw() {
        synchronized (waitLock) {
            while (!ready) {
                try {
                    waitLock.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }
        return ready;
    }

    @Override
    protected final void runAnimations() {
        // Hands the current texture to the filter chain before the animations run.
        super.applyChainValue(textureId);
        super.runAnimations();
    }

    @Override
    protected final void onFrameStart() {
    }

    @Override
    protected final boolean isFrameReady() {

        if (this.updateVisibility()) {
            final long frameTime = framePts;
            // 自适应帧率控制
            boolean needed = false;
            if (lastSubmitUs != 0) {
                long interval = frameTime - lastPts;
                if (interval < 0) interval = 0;
                if (interval != 0 && interval > 10000000) interval = 5000000; // >10s 异常大间隔降到 5s
                long nextDue = lastSubmitUs + interval;
                if (System.nanoTime() / 1000 < nextDue - 100) {
                    needed = false;
                } else {
                    lastSubmitUs = System.nanoTime() / 1000;
                    lastPts = frameTime;
                    needed = true;
                }
            } else {
                lastSubmitUs = System.nanoTime() / 1000;
                lastPts = frameTime;
                needed = true;
            }
            // 控制：仅上传纹理（如果本帧需要播放），解码任务由独立 executor 驱动

            if (needed) {
                if (this.frameBuffer != null) {
                    synchronized (this.frameLock) {
                        this.textureId = uploadTexture(this.frameBuffer, this.layerWidth, this.layerHeight, this.textureId);

                        if (firstFrame) {
                            sendAvailableMessage();
                            firstFrame = false;
                        }
                    }
                } else {
                    LSOLog.e("GifLayer framebuffer===null");
                }
                // 独立 executor 调度下一帧解码
                if (!frameBusy) {
                        executor.remove(frameTask);
                        frameBusy = true;
                        scheduledTask = executor.schedule(frameTask, 0, TimeUnit.MILLISECONDS);
                }
            }
        }
        return true;
    }

    @Override
    protected final boolean isOutputReady() {
        return true;
    }

    @Override
    protected final void drawFrame() {
        // Draws only after the layout is set and the first upload has produced a texture.
        if (this.updateVisibility()) {
            if (layoutReady) {
                if (textureId != -1)
                    transform.draw(effect, mvpMatrix, super.getChainValue());
            }
        }
    }

    @Override
    protected final void applyPendingChanges() {
        super.applyPendingChanges();
    }


    /**
     * Sizes are relative to the GIF's native size and do not compound; for example, 320x240 at 0.5
     * becomes 160x120. The call is ignored until initEffect has set the layout.
     */
    @Override
    public void setScale(float scale) {
        if (this.layoutReady) {
            float newWidth = this.layerWidth * scale;
            float newHeight = this.layerHeight * scale;
            this.transform.setSize(newWidth, newHeight);
        }
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        if (this.layoutReady) {
            float newWidth = this.layerWidth * scaleX;
            float newHeight = this.layerHeight * scaleY;
            this.transform.setSize(newWidth, newHeight);
        }
    }
}

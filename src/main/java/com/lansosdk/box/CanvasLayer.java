/*
 * Lets client CanvasRunnable objects paint with an Android Canvas into a Surface whose
 * SurfaceTexture feeds an external OES texture, and shows the result as a drawing-pad layer.
 * initEffect creates the texture, Surface, projection, frame buffer and sublayer manager, then
 * releases prepareDraw. Each frame, runAnimations clears the canvas, runs every runnable in
 * insertion order, latches the image and copies it into the frame buffer that feeds the filter
 * chain and sublayers. drawFrame then draws the external texture once for each new canvas frame.
 * The runnable list is shared with other threads and guarded by its own monitor.
 */
package com.lansosdk.box;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.util.LinkedList;

/*
 *
 * Layer to render content in a Canvas.
 * 
 */

public class CanvasLayer extends Layer {
	private final QuadGeometry drawBuffer = new QuadGeometry(GlConstants.QUAD);
	private final Object frameLock = new Object();
	/**
	 * Runnables in the order added; add, remove and the frame loop all synchronize on this list.
	 */
	private final LinkedList canvasRunnables;
	private Surface surface;
	private SurfaceTexture surfaceTexture;
	/**
	 * Multiplier that isPadSizeEmpty applies to the half-pad base size; set through setScale.
	 */
	private float scale = 1.0f;
	/**
	 * Holds the external texture id so release can delete it; initEffect fills slot 0 through an
	 * alias.
	 */
	private int[] textureIds = new int[1];
	private float[] projectionMatrix = new float[16];
	private volatile boolean frameReady = false;
	private float[] textureMatrix;
	private FrameBuffer2 frameBuffer = null;

	// default value : 1.0 1.0
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	private float centerX;
	private float centerY;

	/**
	 * When true, runAnimations wipes the canvas to transparent before the runnables draw, so
	 * earlier content does not build up.
	 */
	private boolean clearCanvas = true;
	/**
	 * Set when runAnimations produced a canvas frame and cleared by drawFrame, so each frame is
	 * drawn once.
	 */
	private boolean hasNewFrame = false;

	private SubLayerManager subLayerManager;

	public CanvasLayer(int dstWidth, int dstHeight, LanSongFilter filter,
			DrawPadUpdateMode updateMode) {
		super(dstWidth, dstHeight, filter, updateMode);
		
		transform = new LayerTransform(drawBuffer);
		canvasRunnables = new LinkedList();

	}

	/**
	 * Sizes the transform from the pad's aspect and scale, with half the shorter pad side times
	 * scale as the short edge. A 720x1280 pad at scale 1 gives 360x640, 1280x720 gives 640x360,
	 * and scale 2 on 720x1280 gives 720x1280. The position is reset to the stored centre.
	 */
	private void isPadSizeEmpty() {

		float halfMinDimension = Math.min(padWidth, padHeight) * scale * 0.5f;
		float aspectRatio = ((float) padWidth) / ((float) padHeight);
		
		int newWidth;
		int newHeight;
		if (aspectRatio < 1.0f) {//竖屏
			newHeight = Math.round(halfMinDimension / aspectRatio);
			newWidth = Math.round(halfMinDimension);
		} else {//横屏
			newWidth = Math.round(aspectRatio * halfMinDimension);
			newHeight = Math.round(halfMinDimension);
		}
		transform.setSize(newWidth, newHeight);
		transform.setPosition(centerX, centerY);
	}

	// Both scale factors must be non-zero with a magnitude of at most 1.
	private boolean hasValidScale() {
		return Math.abs(scaleX) <= 1.0f && Math.abs(scaleX) > 0.0f
				&& Math.abs(scaleY) <= 1.0f && Math.abs(scaleY) > 0.0f;
	}

	public void addCanvasRunnable(CanvasRunnable runnable) {
		synchronized (canvasRunnables) {
			// A runnable already in the list is not added twice.
			if (!canvasRunnables.contains(runnable)) {
				canvasRunnables.addLast(runnable);
			}
		}
	}

	public SubLayer addSubLayer() {

		// Returns null until initEffect creates the manager, and again after release.
		if (subLayerManager != null) {
			return subLayerManager.addSubLayer();
		} else {
			return null;
		}
	}

	public SubLayer addSubLayerUseMainFilter(boolean use) {
		if (subLayerManager != null) {
			return subLayerManager.addSubLayerShareMainFilter(use);
		} else {
			return null;
		}
	}


	@Override
	protected final int initEffect() {
		super.initEffect();

		textureMatrix = new float[16];
		// Generate texture
		int[] textureVA = textureIds;
		
		int textureId;
		int[] textureHandle=new int[1];
		
		GLUtil.glActiveTexture(GLES20.GL_TEXTURE0);
		GLUtil.glGenTextures(1, textureHandle, 0);
		textureId = textureHandle[0];
		
		// Linear filtering and edge clamping on an external OES texture, the target a
		// SurfaceTexture writes into.
		GLUtil.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
		GLUtil.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				GLES20.GL_TEXTURE_MIN_FILTER, (float) GLES20.GL_LINEAR);
		GLUtil.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				GLES20.GL_TEXTURE_MAG_FILTER, (float) GLES20.GL_LINEAR);
		GLUtil.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLUtil.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

		textureVA[0] = textureId;
		
		
		// The Surface exists only when a texture id was generated; its buffer is sized to the pad.
		if (textureVA[0] > 0) {
			surfaceTexture = new SurfaceTexture(textureVA[0]);
			
			surfaceTexture.setDefaultBufferSize(padWidth, padHeight);
			surface = new Surface(surfaceTexture);
		}

		// Projection, centre and frame buffer need a positive pad size. The layer size is set to
		// the full pad after isPadSizeEmpty has sized the transform to half of it.
		if (padWidth>0 && padHeight>0) {
			Matrix.orthoM(projectionMatrix, 0, 0.0f, padWidth, 0.0f, padHeight, -1.0f, 1.0f);
			centerX = (padWidth / 2.0f);
			centerY = (padHeight / 2.0f);
			isPadSizeEmpty();
			this.layerWidth=padWidth;
			this.layerHeight=padHeight;		
			frameBuffer = new FrameBuffer2(padWidth, padHeight);
		}
		subLayerManager = new SubLayerManager(padWidth,padHeight,5);
		applyPendingLayout();
		subLayerManager.setLayerSize(this.layerWidth, this.layerHeight);		
		// start preparing...
		synchronized (frameLock) {
			// Never reset afterwards, so prepareDraw blocks only until the first initialization.
			frameReady = true;
			frameLock.notify();
		}
		return 0;
	}

	@Override
	protected final void release() {
		super.release();
		// The Surface is released before its SurfaceTexture, and the texture id is zeroed after
		// deletion so a second release skips the delete.
		if (surface != null) {
			surface.release();
		}
		if (surfaceTexture != null) {
			surfaceTexture.release();
		}
		surface = null;
		surfaceTexture = null;
		if (textureIds[0] > 0) {
			GLUtil.glDeleteTextures(1, textureIds, 0);
			textureIds[0] = 0;
		}
		canvasRunnables.clear();
		if (frameBuffer != null) {
			frameBuffer.release();
			frameBuffer = null;
		}
		if(subLayerManager !=null){
			subLayerManager.release();
			subLayerManager =null;
		}
	}

	@Override
	protected final boolean prepareDraw() {
		synchronized (frameLock) {
			// Loops until initEffect sets the flag; interrupts are swallowed and the wait resumes.
			while (!frameReady) {
				try {
					frameLock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		return frameReady;
	}

	@Override
	protected final void runAnimations() {
		// Nothing is drawn while hidden or with no runnables, which also leaves hasNewFrame false
		// for drawFrame.
		if (updateVisibility() && canvasRunnables.size() != 0) {

			// A null dirty rect locks the whole surface; if locking fails, the frame is skipped.
			final Canvas canvas = surface.lockCanvas(null);
			if (canvas != null) {
				synchronized (canvasRunnables) {
					if (clearCanvas) {
						final Paint paint = new Paint();
						PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(
								PorterDuff.Mode.CLEAR);
						paint.setXfermode(porterDuffXfermode);
						canvas.drawPaint(paint);
					}
					// Runnables draw in insertion order, each given this layer, the canvas and the
					// current time in microseconds.
					for (CanvasRunnable runnable : (LinkedList<CanvasRunnable>) canvasRunnables) {
						runnable.onDrawCanvas(this, canvas, currentTimeUs);
					}
					// Posting the canvas and then calling updateTexImage latches the new image
					// into the external texture; the transform matrix read next belongs to that
					// latched image.
					surface.unlockCanvasAndPost(canvas);
					surfaceTexture.updateTexImage();
					surfaceTexture.getTransformMatrix(textureMatrix);

					// The external image is copied into a 2D frame buffer texture, which the
					// filter chain and the sublayers take as input.
					transform.drawToFrameBuffer(frameBuffer, textureIds[0]);
					applyChainValue(frameBuffer.getTextureId());
					subLayerManager.setInputTexture(frameBuffer.getTextureId(), getChainValue());
					super.runAnimations();
					hasNewFrame = true;
				}
			}

		}

	}

	@Override
	protected final void drawFrame() {

		// Draws only when runAnimations produced a new frame since the last draw; otherwise
		// neither the layer nor its sublayers are redrawn.
		if (updateVisibility() && canvasRunnables.size() != 0 && hasNewFrame) {
			transform.drawExternalTexture(effect, getChainValue(), projectionMatrix, textureMatrix);
			subLayerManager.drawFrame();
			hasNewFrame = false;
		}
	}

	/**
	 * 返回当前CanvasRunnable的数量.
	 * 
	 * @return 整数
	 */
	public int getCanvasRunnableSize() {
		synchronized (canvasRunnables) {
			return canvasRunnables.size();
		}
	}

	@Override
	protected final void onFrameStart() {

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
	protected final void applyPendingChanges() {

		super.applyPendingChanges();
		if (subLayerManager != null) {
			subLayerManager.applyPendingChanges();
		}
	}

	@Override
	protected final void enableTransform() {
		super.enableTransform();
		if (subLayerManager != null) {
			subLayerManager.enableTransform();
		}
	}

	@Override
	protected final void disableTransform() {
		super.disableTransform();
		if (subLayerManager != null) {
			subLayerManager.disableTransform();
		}
	}

	public void removeAllCanvasRunnable() {
		synchronized (canvasRunnables) {
			canvasRunnables.clear();
		}
	}

	public void removeAllSubLayer() {
		if (subLayerManager != null) {
			subLayerManager.removeAllSubLayer();
		}
	}

	public void removeCanvasRunnable(CanvasRunnable runnable) {
		synchronized (canvasRunnables) {
			if (canvasRunnables.contains(runnable)) {
				canvasRunnables.remove(runnable);
			}

		}
	}

	public void removeSubLayer(SubLayer subLayer) {
		if(subLayer !=null){
			if (subLayerManager != null) {
				subLayerManager.removeSubLayer(subLayer);
			}
		}
	}

	public void setClearCanvas(boolean clear) {
		this.clearCanvas = clear;
	}


	@Override
	public void setPosition(float x, float y) {
		// y is flipped because the projection puts the origin at the bottom: on a 1280-high pad, y
		// = 100 becomes 1180.
		this.centerX = x;
		this.centerY = (padHeight - y);
		transform.setPosition(this.centerX, this.centerY);
	}

	/**
	 * Set rotation for the canvas, this set the current rotation position to 0
	 * degree and rotate from the the new position.
	 */
	public void setRotate0() {
		// Each rotation first checks hasValidScale, so it is ignored when either scale factor is
		// zero or larger than 1 in magnitude.
		if (hasValidScale()) {
			transform.setRotation(0.0f);
			// this will remove rotation (due rotation is preserved between this
			// 2 calls)
			transform.setScale(scaleX, scaleY);
		}
	}

	public void setRotate180() {
		if (hasValidScale()) {
			// this will remove rotation (due rotation is preserved between this
			// 2 calls)
			transform.setRotation(0.0f);
			transform.setScale(-scaleX, -scaleY);
		}
	}
	
	public void setRotate270() {
		if (hasValidScale()) {
			transform.setRotation(270.0f);
			// scaleY and scaleX is swapped
			transform.setScale(-scaleY, -scaleX);
		}
	}

	public void setRotate90() {
		if (hasValidScale()) {
			transform.setRotation(90.0f);
			// scaleY and scaleX is swapped
			transform.setScale(-scaleY, -scaleX);
		}
	}
	
	/**
	 * 查看一下,这个Layer默认大小是padding(输出)的一半.所以这里需要padding.<br>
	 * 
	 */
	@Override
	public void setScale(float scale) {
		// The size is recomputed from the pad, not from the current size, so repeated calls do not
		// compound.
		this.scale = scale;
		isPadSizeEmpty();
	}


}

/*
 * Shows pixel data pushed as a Bitmap or an IntBuffer as a drawing-pad layer. Producers store the
 * latest bitmap or buffer under bitmapLock. On the render thread, runAnimations uploads whatever
 * is pending into one GL texture and feeds it to the filter chain and the sublayers, and drawFrame
 * draws it once a texture exists. initEffect must run first: it builds the transform, the
 * projection and the sublayer manager, then releases prepareDraw.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.nio.IntBuffer;

/**
 * 把位图或像素数据绘制到纹理的Layer
 * support Bitmap|IntBuffer
 *
 */

public class DataLayer extends Layer {
	private final QuadGeometry drawBuffer = new QuadGeometry(GlConstants.FLIPPED_QUAD);
	private final Object frameLock = new Object();
	private float[] textureMatrix = new float[16];
	// Texture for drawing bitmap.
	private int textureId = -1;
	private volatile boolean frameReady = false;
	
	/**
	 * Limits the transform and projection setup in initEffect to a single run.
	 */
	private boolean prepared = false;

	private Object bitmapLock = new Object();
	/**
	 * Latest unconsumed bitmap. A newer push replaces it before upload, and uploading clears it.
	 */
	private Bitmap pendingBitmap = null;
	
	private IntBuffer pendingBuffer;
	/**
	 * Passed to the bitmap loader together with the next pending bitmap.
	 */
	private boolean bitmapCycle = false;

	private SubLayerManager subLayerManager;

	public DataLayer(int rw, int rh, int padWidth, int padHeight, LanSongFilter filter, DrawPadUpdateMode updateMode) {
		super(padWidth, padHeight, filter, updateMode);
		// The layer size is the content size, separate from the pad size given to the base class;
		// the IntBuffer path uploads exactly layerWidth x layerHeight pixels.
		this.layerWidth = rw;
		this.layerHeight = rh;
	}

	public SubLayer addSubLayer() {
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

		transform = new LayerTransform(drawBuffer);

		if (padWidth > 0 && padHeight > 0) {
			if (prepared == false) {
				// The orthographic projection is kept in textureMatrix and is the matrix drawFrame
				// passes to draw. padHeight / 2 is integer division, so an odd height such as 1281
				// centres at 640.
				Matrix.orthoM(textureMatrix, 0, 0.0f, padWidth, 0.0f, padHeight, -1.0f, 1.0f);

				transform.setPosition((padWidth / 2.0f), (padHeight / 2));
				transform.setSize(layerWidth, layerHeight);
				// Scale from aspect: a 1920x1080 layer gives ratio 0.5625 and scale (1, 1.125),
				// 1080x1920 gives (1.125, 1), and a square layer takes the else branch with (2,
				// 1).
				if (layerWidth > layerHeight) {
					float ratio = (float) layerHeight / (float) layerWidth;
					transform.setScale(1.0f, 2.0f * ratio);
				} else {
					float ratio = (float) layerWidth / (float) layerHeight;
					transform.setScale(2.0f * ratio, 1.0f);
				}

				prepared = true;
			}
		}
		subLayerManager = new SubLayerManager(padWidth,padHeight,7);
		
		applyPendingLayout();
		subLayerManager.setLayerSize(this.layerWidth, this.layerHeight);
		// start preparing...
		synchronized (frameLock) {
			// Only set here and never cleared, so prepareDraw blocks only until initialization.
			frameReady = true;
			frameLock.notify();
		}
		return 0;
	}

	@Override
	protected final void release() {
		super.release();
		if(subLayerManager !=null){
			subLayerManager.release();
			subLayerManager =null;
		}
	}

	@Override
	protected final boolean prepareDraw() {
		synchronized (frameLock) {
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
		super.runAnimations();

		synchronized (bitmapLock) {
			// A pending bitmap is uploaded first, reusing textureId when one exists. When a buffer
			// is also pending, it is uploaded next into that same texture.
			if (pendingBitmap != null == true) {
				textureId = BitmapTextureLoader.loadTexture(pendingBitmap, textureId, bitmapCycle);
				pendingBitmap = null;
			}
			
			if(pendingBuffer != null==true){
				int textureIds[] = new int[1];
			
				  IntBuffer buffer = pendingBuffer;
				  
				  int width=this.layerWidth;
				  int hight=this.layerHeight;
				  
		          // The first buffer upload allocates a new RGBA texture of layer size; later ones
		          // overwrite the existing texture in place, so each buffer must hold layerWidth x
		          // layerHeight RGBA pixels.
		          if (textureId == -1) {
		              GLUtil.glGenTextures(1, textureIds, 0);
		              GLUtil.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
		              GLUtil.glTexParameterf(GLES20.GL_TEXTURE_2D,  GLES20.GL_TEXTURE_MAG_FILTER,  (float) GLES20.GL_LINEAR);
		              GLUtil.glTexParameterf(GLES20.GL_TEXTURE_2D,  GLES20.GL_TEXTURE_MIN_FILTER,  (float) GLES20.GL_LINEAR);
		              GLUtil.glTexParameterf(GLES20.GL_TEXTURE_2D,  GLES20.GL_TEXTURE_WRAP_S,    (float) GLES20.GL_CLAMP_TO_EDGE);
		              GLUtil.glTexParameterf(GLES20.GL_TEXTURE_2D,  GLES20.GL_TEXTURE_WRAP_T,    (float) GLES20.GL_CLAMP_TO_EDGE);
		              //把intbufer数据赋值给纹理ID
		              GLUtil.texImage2D(GLES20.GL_RGBA,       width, hight,      GLES20.GL_RGBA,            GLES20.GL_UNSIGNED_BYTE, buffer);

		          } else {
		        	  GLUtil.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		              //更新纹理
		              GLUtil.texSubImage2D( width, hight,GLES20.GL_UNSIGNED_BYTE, buffer);
		              
		              
		              textureIds[0]=textureId;  //还是原来的.
		          }
		          
				textureId=textureIds[0];
				// Clearing the pending data makes each push upload once; frames without a push
				// reuse the texture.
				pendingBuffer = null;
			}
		}

		// The current id, still -1 before any upload, goes to the chain and the sublayers every
		// frame.
		applyChainValue(textureId);
		subLayerManager.setInputTexture(textureId, getChainValue());
	}

	@Override
	protected final void drawFrame() {
		if (updateVisibility() && textureId != -1) {
			transform.draw(effect, textureMatrix, getChainValue() );
		}
		// Sublayers draw after the main quad, even before any upload.
		subLayerManager.drawFrame();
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

	/**
	 * 设置循环去读取PNG等的原因:<br>
	 * 在第一次调用该接口给出bitmap后,会消耗使用掉,底层会自动对它进行free了,第二次不能使用该bitmap了.<br>
	 * 如果循环,每次传入的都是一个新的Bitmap.<br>
	 * 
	 * @param bitmap
	 * @param cycle
	 */
	public void pushBitmapWithCycle(Bitmap bitmap, boolean cycle) {
		// Only the newest bitmap waiting for the next frame is kept; cycle travels with it to
		// BitmapTextureLoader.
		synchronized (bitmapLock) {
			pendingBitmap = bitmap;
			bitmapCycle = cycle;
		}
	}

	/**
	 * 需要长时间动画, 这个Bitmap不会进行回收,释放.
	 * 
	 * @param bitmap
	 */
	public void pushFrameToTexture(Bitmap bitmap) {
		synchronized (bitmapLock) {
			pendingBitmap = bitmap;
			bitmapCycle = true;
		}
	}
	
	public void pushFrameToTexture(IntBuffer buffer){
		
		synchronized (bitmapLock) {
			// Overwrites any buffer not yet uploaded. The buffer is read later on the render
			// thread, so its contents must stay unchanged until then.
			pendingBuffer=buffer;
			bitmapCycle = true;
		}
	}

	public void removeAllSubLayer() {
		if (subLayerManager != null) {
			subLayerManager.removeAllSubLayer();
		}
	}

	public void removeSubLayer(SubLayer subLayer) {
		if(subLayer !=null){
			if (subLayerManager != null) {
				subLayerManager.removeSubLayer(subLayer);
			}
		}
	}

	@Override
	public void setScale(float value) {

		// Size is relative to the content size: 0.5 on an 800x600 layer gives 400x300. transform
		// exists only after initEffect.
		float dstWidth = layerWidth * value;
		float dstHeight = layerHeight * value;
		transform.setSize(dstWidth, dstHeight);
	}

	@Override
	public void setScale(float widthValue, float heightValue) {

		float dstWidth = layerWidth * widthValue;
		float dstHeight = layerHeight * heightValue;
		transform.setSize(dstWidth, dstHeight);
	}

}

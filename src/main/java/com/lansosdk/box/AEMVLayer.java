/*
 * Shows an MV clip, built from a color video and a matching alpha video, as a drawable layer. The
 * constructor takes size and duration from the color media and prepares one BitmapSource over both
 * files. The render loop then calls updateTexture each frame, which reads the next decoded frame
 * and uploads it into a single GL texture. runAnimations feeds that texture id into the layer
 * chain, and drawFrame draws the chain value through a LayerTransform into frameBuffer with an
 * orthographic matrix sized to the pad. initEffect sets up frameBuffer and that matrix, then
 * signals lock, which prepareDraw waits on.
 */
package com.lansosdk.box;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.IntBuffer;

public class AEMVLayer extends Layer{


	// 读取解码后的画面并上传到纹理, 返回该帧的时间戳.
    protected final long updateTexture() {
		
		// Once the decoder has reported its end, no more frames are read and the texture keeps the
		// last uploaded image.
		if(decodeFinished){
			return  lastTimestamp;
		}

		if (decoder != null) {
			pixelBuffer = decoder.readFrame();

			// Read right after readFrame so the returned timestamp belongs to the pixels just
			// fetched.
			lastTimestamp = decoder.getFrameTimeUs();

			if (decoder.isEnd()) {
				decodeFinished = true;
			}
		}

		int[] mTextureIds = new int[1];
		
		// -1 means no texture yet. The first call allocates layerWidth x layerHeight storage with
		// glTexImage2D, and later calls only replace the pixels with glTexSubImage2D at that same
		// size. The else branch loads the old id into the array, so the assignment below leaves
		// textureId unchanged.
		if(textureId==-1){
			GLUtil.glGenTextures( 1, mTextureIds, 0);
			GLUtil.glBindTexture( GLES20.GL_TEXTURE_2D, mTextureIds[ 0]);
			GLUtil.glTexParameterf( GLES20.GL_TEXTURE_2D,  GLES20.GL_TEXTURE_MAG_FILTER,  (float) GLES20.GL_LINEAR);
			GLUtil.glTexParameterf( GLES20.GL_TEXTURE_2D,  GLES20.GL_TEXTURE_MIN_FILTER,  (float) GLES20.GL_LINEAR);
			GLUtil.glTexParameterf( GLES20.GL_TEXTURE_2D,  GLES20.GL_TEXTURE_WRAP_S,  (float) GLES20.GL_CLAMP_TO_EDGE);
			GLUtil.glTexParameterf( GLES20.GL_TEXTURE_2D,  GLES20.GL_TEXTURE_WRAP_T,  (float) GLES20.GL_CLAMP_TO_EDGE);
			 
			GLUtil.glTexImage2D( GLES20.GL_RGBA,  layerWidth,  layerHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
		} else {
			GLUtil.glBindTexture( GLES20.GL_TEXTURE_2D, textureId);
			GLUtil.glTexSubImage2D( layerWidth,  layerHeight, GLES20.GL_UNSIGNED_BYTE,  pixelBuffer);
			mTextureIds[0] = textureId;
		}
		textureId = mTextureIds[0];
		
		return  lastTimestamp;
	}

	@Override
	protected final int initEffect() {
		
		super.initEffect();
		
		if (layerWidth > 0 && layerHeight > 0) {

			frameBuffer = new com.lansosdk.box.FrameBufferObject();

			
			// Maps pixel coordinates 0..padWidth and 0..padHeight to clip space; with a 720x1280
			// pad, the point (360, 640) lands at the center.
			Matrix.orthoM(mvpMatrix, 0, 0.0f, padWidth, 0.0f, padHeight, -1.0f, 1.0f);

			transform.setViewportSize(padWidth, padHeight);
			transform.setCenter(padWidth/2.0f, padHeight/2.0f);
		
		}
		applyPendingLayout();

        synchronized (lock){
            initialized = true;
            lock.notify();
        }

		return 0;
	}

	
	@Override
	protected final void release() {
		
		super.release();
		if (decoder != null) {
			decoder.release();
			decoder = null;
		}

		if (frameBuffer != null) {
			frameBuffer.release();
			frameBuffer = null;
		}
	}

	
	@Override
	protected final boolean prepareDraw() {

        // Clears the flag, then waits up to 500 ms for initEffect's notify; the result is false if
        // no notify set it in time.
        synchronized (lock){
            initialized =false;
            try{
                lock.wait(500);
            }catch(Exception e){
                LSOLog.e("mvlayer  init timeout...");
            }
        }
        return  initialized;
	}

	@Override
	protected final void runAnimations() {
		super.runAnimations();

        // Before the first updateTexture this passes -1, which drawFrame checks for.
        applyChainValue(textureId);
	}

	
	@Override
	protected final void drawFrame() {

        // -1 means no frame has been uploaded yet, so nothing is drawn this pass.
        if(getChainValue()!=-1){
            transform.draw(frameBuffer, mvpMatrix, getChainValue());
        }else{
            LSOLog.e("mvlayer  draw error. id:"+textureId);
        }

	}

	@Override
	protected final void onFrameStart() {
	}

	
	protected final long getDurationUS() {
		return durationUS;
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
	}

	@Override
	protected final void setEnded() {
		synchronized (this) {
			cancelled = true;
		}
	}

	@Override
	protected final boolean isEnded() {
		
		return cancelled;
	}

	protected final boolean isFinished() {
		  
		// With no decoder, as after release, the layer counts as finished.
		if (decoder != null) {
			return decoder.isEnd();
		}
		
		return true;
	}

	private String colorFilePath;
	private String alphaFilePath;

	protected BoxMediaInfo mediaInfo = null;

	private long durationUS;

	private FrameBufferObject frameBuffer;
	private final QuadGeometry shader = new QuadGeometry(GlConstants.DEFAULT_SHAPE);

	private final Object lock = new Object();
	private int textureId = -1;
	private float[] mvpMatrix = new float[16];
	private IntBuffer pixelBuffer = null;
	

	private volatile boolean initialized = false;
	

	private long lastTimestamp = -1;

	private boolean decodeFinished = false;
	private boolean cancelled = false;

	private BitmapSource decoder = null;

    /**
     * Only the alpha file's path is used; size, duration and mediaInfo all come from the color
     * file, and the pad starts at the layer size.
     */
    public AEMVLayer(BoxMediaInfo colorInfo, BoxMediaInfo alphaInfo) {
		
		colorFilePath = colorInfo.filePath;
		alphaFilePath = alphaInfo.filePath;

		
		transform = new LayerTransform(shader);

		 
		layerWidth = colorInfo.vWidth;
		layerHeight = colorInfo.vHeight;
		
		this.mediaInfo = colorInfo;
		
		this.padWidth = layerWidth;
		this.padHeight = layerHeight;
		
		// Seconds to microseconds, e.g. 4.5 s gives 4,500,000.
		durationUS = (long) (colorInfo.vDuration * 1000000f);

		decoder = new BitmapSource(colorFilePath, alphaFilePath);
		decoder.prepare();

		
	}
}

/*
 * Plays a list of AE drawables one after another as a single GL layer. Each frame, the current
 * drawable is painted into a Bitmap and that Bitmap is uploaded as a texture. initEffect sets up
 * the transform, projection and fitted size, then raises frameAvailable under frameLock so
 * prepareDraw can return. runAnimations moves to the next list entry when the current drawable
 * reports ended, draws its next frame and uploads it; drawFrame then draws that texture. Once the
 * list is used up, isFinished stays true and isPadSizeEmpty reports it. If an offset is set, both
 * steps do nothing until currentTimeUs reaches it.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.Matrix;

import com.lansosdk.LanSongAe.AeDrawable;
import com.lansosdk.LanSongAe.LSOAeDrawable;

import java.util.List;

/**
 * 在AE中使用的图层, 可以有多个AE图层.
 * 
 *  
 * 一个AE中可以有多个图层, 每个图层可以是一个序列mp4格式, 也可以是一个时间. 比如: 
 *  1: 图片 text.png 
 *  2: mp4序列, 分辨率:720*1280 3s 
 *  3: mp4序列, 分辨率:1280 * 720 2s 
 *  4: mp4序列, 分辨率:720 * 1280 3s 
 *  那么这4个图层,会按照资源的顺序进行渲染, 有多少个素材, 就包括多少个视频图层.
 * 
 */
public class AESegmentLayer extends Layer {
	private final QuadGeometry textureProgram = new QuadGeometry(GlConstants.TEXTURE_NO_ROTATION);
	private final Object frameLock = new Object();

	private float projectionMatrix[] = new float[16];

	private int textureId = -1;
	private boolean ready = false;
	private volatile boolean frameAvailable = false;
	private boolean sizeInitialized = false;
	private boolean initialized = true;
	
	private Object stateLock = new Object();
	private int counter = 0;

	private int sourceWidth,sourceHeight;
	private AeDrawable currentDrawable;
	private List drawables;
	private long offsetTimeUs = -1L;
	private boolean onLastFrame = true;
	private boolean paused = false;
	private boolean isFinished = false;
	private int drawableIndex=0;
	private int contentWidth, contentHeight;
	private int lastWidth,lastHeight;

	private  int frameIndex=0;
	
	/**
	 * 构造函数
	 * 
	 * @param drawables AE中的数据.
	 * @param width 输出的srean的宽度和高度, 这个宽度和高度如果虽和视频编码宽度不一样,画面,在编码结果中会填充.
	 * @param height 
	 */
	public AESegmentLayer(List drawables, int width, int height) {
		super(width, height, null, DrawPadUpdateMode.AUTO_FLUSH);

		this.drawables = drawables;
		// The list must be non-empty and hold LSOAeDrawable entries. The first drawable's size
		// seeds the content and last sizes, so the first runAnimations call does not treat its
		// frame as a size change.
		currentDrawable = ((LSOAeDrawable)this.drawables.get(0)).getAeDrawable();
		frameIndex=currentDrawable.getStartFrame();
		sourceWidth=currentDrawable.getFrameWidth();
		sourceHeight = currentDrawable.getFrameHeight();
		
		contentWidth = sourceWidth;
		contentHeight = sourceHeight;
		lastWidth=contentWidth;
		lastHeight = contentHeight;
	}
	
	private void updateViewport()
	{
		float width=contentWidth;
		float height=contentHeight;
		// The size shrinks only when the content area is larger than the pad area, and it keeps
		// the aspect ratio. For example, 1920x1080 content on a 720x1280 pad has area 2073600 >
		// 921600; it is wider than tall, so the height becomes 720*1080/1920 = 405 and the width
		// becomes 720.
		if (contentWidth * contentHeight > padWidth * padHeight) {
			if (width > height) {
				height = padWidth * height / width;
				width = padWidth;
			} else {
				width = padHeight * width / height;
				height = padHeight;
			}
		}

		if(null != transform){
			transform.setSize(width, height);
		}
		layerWidth=(int)width;
		layerHeight=(int)height;
		applyPendingLayout();
	}
	/**
	 * 所有素材都已绘制完成时返回true.
	 */
	protected final boolean isPadSizeEmpty()
	{
		return isFinished;
	}
	
	@Override
	protected final int  initEffect() {
		super.initEffect();
		transform = new LayerTransform(textureProgram);

		// The projection and viewport are set only once, and only when the pad size is already
		// known.
		if (padWidth > 0 && padHeight > 0 && ! sizeInitialized) {
			Matrix.orthoM(projectionMatrix, 0, 0.0f, padWidth, 0.0f, padHeight, -1.0f, 1.0f);
			transform.setCenter(padWidth/2f,padHeight/2f);
			updateViewport();
			sizeInitialized = true;
		}
		
		applyPendingLayout();
		// This wakes a prepareDraw that may be waiting. The flag is never cleared, so every later
		// prepareDraw returns at once.
		synchronized (frameLock) {
			frameAvailable = true;
			frameLock.notify();
		}
		return 0;
	}
	@Override
	protected final void release() {
		super.release();
	}
	
	@Override
	protected final boolean prepareDraw() {
		// Waits up to 500 ms for initEffect, unless it has already run. An interrupt ends the wait
		// early and is ignored.
		synchronized (frameLock) {
			try {
				if (!frameAvailable) {
					frameLock.wait(500L);
				}
			}catch (Exception e) {
			}
		}
		return frameAvailable;
	}
	
	
	@Override
	protected final void runAnimations() {
		super.runAnimations();
		// offsetTimeUs of -1 means no offset. Before the offset is reached, no frame is drawn into
		// a bitmap and no chain value is applied.
		if(offsetTimeUs>=0 && this.currentTimeUs<offsetTimeUs)
			return ;
		
		Bitmap bitmap = null;  //把每个AE中的图层绘制在bitmap上

		if (!isFinished) {
			//a:如果当前的正在播放的是结束的的, 需要获取下一个图层的信息.
			if (currentDrawable.isEnded()) {//当前还在使用上一个素材(AE中的素材), 并且上一个素材已经播放完成, 那么需要取下一个素材使用. 
				// With three drawables, after the third one ends the index becomes 3; size 3 is
				// not greater than 3, so isFinished is set and stays set.
				drawableIndex += 1;
				if (drawables.size() > drawableIndex && drawables.get(drawableIndex) != null) {

					currentDrawable = ((LSOAeDrawable) drawables.get(drawableIndex)).getAeDrawable();
					if (null != currentDrawable) {
						frameIndex = currentDrawable.getStartFrame();
						sourceWidth=currentDrawable.getFrameWidth();
						sourceHeight = currentDrawable.getFrameHeight();
					} else {
						isFinished = true;
					}
				} else {
					isFinished = true;
				}
			}
			
			//b:若前一个没结束,那么就使用现在的.
			if (!isFinished){
				// A new bitmap is created for every frame. frameIndex is post-incremented, so the
				// next call draws the following frame of the same drawable.
				bitmap = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
				currentDrawable.setFrame(frameIndex++);
				Canvas canvas = new Canvas(bitmap);
				currentDrawable.draw(canvas);/// 绘制到背后的Bitmap上.
			}
		}
		
		if (bitmap != null) {
			//c: 尺寸变化时重新创建纹理并更新显示区域, 否则复用当前纹理.
			if(sourceHeight!=lastHeight || sourceWidth!=lastWidth){
				GLUtil.glDeleteTextures(1, new int[]{textureId}, 0);
				textureId = BitmapTextureLoader.loadTexture(bitmap, -1, true);
				contentWidth = sourceWidth;
				contentHeight = sourceHeight;
				lastWidth=contentWidth;
				lastHeight=contentHeight;
				updateViewport();
			}else{
				textureId = BitmapTextureLoader.loadTexture(bitmap, textureId, true);
			}
		}
		// This runs even when no bitmap was produced, so after the last drawable the last uploaded
		// texture keeps being used.
		applyChainValue(textureId);
	}

	
	@Override
	protected final void drawFrame() 
	{
		if(offsetTimeUs>=0 && this.currentTimeUs<offsetTimeUs)
			return ;
		// textureId stays -1 until the first bitmap is uploaded, so nothing is drawn before then.
		if (textureId != -1) {
			transform.draw(effect, projectionMatrix,getChainValue());
		}
	}
	
	public AeDrawable getDrawable(){
		return currentDrawable;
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
	}
	
	@Override
	protected final void enableTransform() {
		super.enableTransform();
	}

	@Override
	protected final void disableTransform() {
		super.disableTransform();
	}
	/***
	 * 设置本图层从什么时间点开始绘制,比如需要从第3秒开始绘制
	 * @param time
	 */
	public void setOffsetTimeUs(long time){
		// Negative values are ignored, so once an offset is set it cannot be turned back off here.
		if(time>=0){
			this.offsetTimeUs=time;
		}
	}
	
	public void setOnLastFrame(boolean onLastFrame) {
		this.onLastFrame = onLastFrame;
	}
}

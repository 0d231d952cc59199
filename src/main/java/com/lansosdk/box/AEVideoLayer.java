/*
 * Shows frames pulled from a BitmapSource as a GL layer. initEffect sets the projection, centre
 * and a size fitted to the pad once, then raises frameAvailable. prepareDraw clears that flag and
 * waits up to 500 ms for it. runAnimations takes the next bitmap, uploads it into the reused
 * texture id and recycles the bitmap; drawFrame draws that texture. The layer counts as finished
 * once the source reports it is finished.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.lansosdk.LanSongFilter.LanSongFilter;

/**
 * 在AE中使用的图层, 可以有多个AE图层
 * 
 * 每帧从数据源取出Bitmap, 作为纹理进行渲染.
 * 
 */
public class AEVideoLayer extends Layer {

	public static boolean switchBitmapScaleEnable=false;
	
    protected BitmapSource bitmapSource;

	private final QuadGeometry textureProgram = new QuadGeometry(GlConstants.TEXTURE_NO_ROTATION); 
	private final Object frameLock = new Object();

	private float projectionMatrix[] = new float[16];

	private int textureId = -1;
	private boolean initialized = false;
	private volatile boolean frameAvailable = false;
	private boolean viewportSet = false;

	private boolean enabled = true;
	private Object stateLock = new Object();
	private int layerWidth2,layerHeight2;
	/**
	 * 构造函数
	 * 
	 * @param src 提供每帧画面的数据源.
	 * @param width 输出的srean的宽度和高度, 这个宽度和高度如果虽和视频编码宽度不一样,画面,在编码结果中会填充.
	 * @param height 
	 * @param chain 滤镜
	 * @param updateMode 刷新模式
	 */
	public AEVideoLayer(BitmapSource src,int width, int height,LanSongFilter chain,DrawPadUpdateMode updateMode) {
		super(width, height,chain,updateMode);
		
		// The requested size is kept here, because initEffect fits it to the pad later and writes
		// the result into layerWidth and layerHeight.
		layerWidth2=width;
		layerHeight2=height;
		initialized = false;
	    this.bitmapSource=src;
	}


	protected final boolean isPadSizeEmpty()
	{
		if(!bitmapSource.isFinished()){
			return false;
		}else{
			return true;
		}		
	}
	
	@Override
	protected final int  initEffect() {
		super.initEffect();
		transform = new LayerTransform(textureProgram);

		if (padWidth > 0 && padHeight > 0 && ! viewportSet) {
			Matrix.orthoM(projectionMatrix, 0, 0.0f, padWidth, 0.0f, padHeight, -1.0f, 1.0f);
		    transform.setCenter(padWidth/2f,padHeight/2f);
			float width=layerWidth2;
			float height=layerHeight2;
		
			  // The layer is fitted only when it is larger in area than the pad. For example,
			  // 1080x1920 on a 720x1280 pad is taller than wide, so the width becomes
			  // 1280*1080/1920 = 720 and the height becomes 1280.
			  if (layerWidth2 * layerHeight2 > padWidth * padHeight) {
		                if (width > height) {
		                    height = padWidth * height / width;
		                    width = padWidth;
		                } else {
		                    width = padHeight * width / height;
		                    height = padHeight;
		                }
		      }
		  
		      if(transform!=null){
		          transform.setSize(width, height);
		      }
		      layerWidth=(int)width;
		      layerHeight=(int)height;
		      applyPendingLayout();
		      viewportSet = true;
		}
		
		applyPendingLayout();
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
		synchronized (frameLock) {
			// The flag is cleared before waiting, so true is returned only if initEffect sets it
			// again during the 500 ms wait. A timeout or a swallowed interrupt returns false.
			frameAvailable = false;
			try {
				frameLock.wait(500L);
			}catch (Exception e) {

			}
		}
		return frameAvailable;
	}
	
	
	@Override
	protected final void runAnimations() {
		super.runAnimations();
		Bitmap bitmap = bitmapSource.nextBitmap();
		if(bitmap!=null){
			textureId = BitmapTextureLoader.loadTexture(bitmap, textureId, true);
			// The bitmap is recycled right after upload, so the source must not use it again.
			bitmap.recycle();
		}
		// When the source returns null, the previous texture id is applied again.
		applyChainValue(textureId);
	}

	
	@Override
	protected final void drawFrame() 
	{
    	if (textureId != -1) {
			transform.draw(effect, projectionMatrix,getChainValue());
		}
	}
	
    //返回数据源的当前时间.
    protected final long getSourceTimeUs()
    {
        return bitmapSource.getCurrentTimeUs();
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
}

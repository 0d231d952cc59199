/*
 * Draws one bitmap as a textured quad on the pad, with an optional filter chain and sub-layers.
 * The image comes from a Bitmap, from an image file read on first draw, or from a list of bitmaps
 * that advance with time. initEffect runs on the render thread: it fits the image to the pad,
 * builds the projection and sub-layer manager, and wakes a caller blocked in prepareDraw. Each
 * frame, runAnimations uploads or replaces the texture, runs the filter chain and feeds the
 * sub-layers, then drawFrame draws. switchBitmap may be called from another thread; the swap waits
 * under bitmapLock until the next runAnimations.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.util.ArrayList;

/**图片图层, 可以从Bitmap, 图片文件或多张Bitmap的列表构造;
 */
public  class BitmapLayer extends Layer {
	
	private final QuadGeometry textureCoordBuffer = new QuadGeometry(
			GlConstants.FULL_RECT);
	private final Object lock = new Object();
	/**
	 * Orthographic projection over pad pixels, set in initEffect.
	 */
	private float[] mvpMatrix = new float[16];   // 投影矩阵
	/**
	 * -1 means no texture yet; runAnimations loads it lazily on the render thread.
	 */
	private int textureId=-1;// bitmap,bmp的textureID
	
	private Bitmap bitmap=null;
	/**
	 * Passed to the texture loader as its third argument; set true when the bitmap came from the
	 * file source.
	 */
	private boolean bitmapFromSource=false;

	private volatile boolean frameReady = false;
	/**
	 * Set by switchBitmap and consumed by runAnimations, both under bitmapLock.
	 */
	private  boolean needsBitmapReload;
	
	private ImageFileSource bitmapSource;
	
	private int bitmapWidth;  // 原始图片的宽
	private int bitmapHeight; // 原始图片的高
	
	private boolean keepAspect=true;
	 /**
	  * Static, so it applies to every BitmapLayer: when true, a switched bitmap is refitted to the
	  * pad size.
	  */
	 public static boolean switchBitmapScaleEnable =false;
	private Object bitmapLock=new Object();
	
	/**
	 * 当前动态改变宽度的缩放系数;
	 */
	private float scaleX=1.0f;
	/**
	 * Kept so that each refit in isPadSizeEmpty reapplies the last setScale.
	 */
	private float scaleY=1.0f;
	
	/**把多个bitmap依次显示**/
	private ArrayList<Bitmap> bitmapList=null; //要显示的图片列表;
	/**
	 * How long each list bitmap stays on screen, in ns; the default of 40,000,000 ns is 40 ms.
	 */
	private long frameDurationNs=40000000L;
	private boolean loopBitmaps=true;//是否循环;
	private int     bitmapIndex =0;
	/**
	 * Time in ns after which the next list bitmap is shown. It starts at -1, so the first advance
	 * puts it at the duration minus 1.
	 */
	private long    nextSwitchTimeNs=-1;
	
	/**子图层管理*/
	private SubLayerManager subLayerManager;
	public BitmapLayer(Bitmap bmp){
		bitmap=bmp;
		bitmapSource =null;
		bitmapWidth =bitmap.getWidth();
		bitmapHeight=bitmap.getHeight();
		bitmapFromSource=false;
		transform=new LayerTransform(textureCoordBuffer);
	}
	/**
	 * 构造一个图层, bitmap直接从Bitmap中来;
	 * @param bmp   Bitmap
	 * @param pad_w  画板的宽
	 * @param pad_h 画板的高
	 * @param filter 滤镜;
	 * @param mod 刷新模式;
	 */
	public BitmapLayer(Bitmap bmp,int pad_w,int pad_h,LanSongFilter filter,DrawPadUpdateMode mod){
		super(pad_w,pad_h,filter,mod);
		bitmap=bmp;
		bitmapWidth =bitmap.getWidth();
		bitmapHeight=bitmap.getHeight();
		bitmapFromSource=false;
		transform=new LayerTransform(textureCoordBuffer);
	}
	
	/**
	 * 构造一个图层, bitmap直接从Bitmap中来;
	 * @param bmp   Bitmap
	 * @param bmpfreeFromSource 加载纹理时传入的标志
	 * @param pad_w  画板的宽
	 * @param pad_h 画板的高
	 * @param filter 滤镜;
	 * @param mod 刷新模式;
	 */
	public BitmapLayer(Bitmap bmp,boolean bmpfreeFromSource,int pad_w,int pad_h,LanSongFilter filter,DrawPadUpdateMode mod){
		super(pad_w,pad_h,filter,mod);
		bitmap=bmp;
		bitmapWidth =bitmap.getWidth();
		bitmapHeight=bitmap.getHeight();
		bitmapFromSource=bmpfreeFromSource;
		transform=new LayerTransform(textureCoordBuffer);
	}
	/**
	 * 构造bitmap图层,直接从文件中来;
	 * @param imagePath
	 * @param pad_w
	 * @param pad_h
	 */
    public BitmapLayer(final String imagePath,int pad_w,int pad_h,LanSongFilter filter,DrawPadUpdateMode mod){
		super(pad_w,pad_h,filter,mod);
    	bitmapSource=new ImageFileSource(imagePath);
    	bitmapWidth =bitmapSource.getWidth();
		bitmapHeight=bitmapSource.getHeight();
		bitmapFromSource=false;
		transform=new LayerTransform(textureCoordBuffer);
	}
    /**
     * 构造一个图层, 把多个bitmap首尾相接依次显示;
     * 
     * @param list
     * @param framePtsNs 每张图片显示的时长
     * @param loop 是否循环
     */
  public BitmapLayer(ArrayList<Bitmap> list,  long framePtsNs ,boolean loop){
	  super();

	  bitmapSource=null;
	  bitmapList=list;
	  frameDurationNs=framePtsNs;
	  loopBitmaps=loop;
	  if(bitmapList!=null && bitmapList.size()>0){
		  bitmapIndex=0;
		  // nextBitmap returns the first bitmap and sets the first switch time: with 40,000,000 ns
		  // it becomes 39,999,999.
		  bitmap=nextBitmap();
		  if(bitmap!=null){
			  bitmapWidth =bitmap.getWidth();
			  bitmapHeight=bitmap.getHeight();
		  }else{
			  LSOLog.e(" bitmap layer error  get bitmap  is null");
		  }
	  }
	  bitmapFromSource=false;
	  transform=new LayerTransform(textureCoordBuffer);
	  
  }
  
  public BitmapLayer(ArrayList<Bitmap> list,  long framePtsNs ,boolean loop,int pad_w,int pad_h,DrawPadUpdateMode mod){
	  super(pad_w,pad_h,null,mod);

	  bitmapSource=null;
	  bitmapList=list;
	  frameDurationNs=framePtsNs;
	  loopBitmaps=loop;
	  if(bitmapList!=null && bitmapList.size()>0){
		  // Does inline what nextBitmap does: it shows the first bitmap, advances the index with
		  // wrap-around and sets the first switch time to framePtsNs minus 1.
		  bitmap=bitmapList.get(0);
		  
		  bitmapWidth =bitmap.getWidth();
		  bitmapHeight=bitmap.getHeight();
		  
		   bitmapIndex++;
		  if(bitmapIndex >= bitmapList.size()){
			  bitmapIndex=0;
		   }
		  nextSwitchTimeNs=nextSwitchTimeNs+framePtsNs;
	  }
	  bitmapFromSource=false;
	  transform=new LayerTransform(textureCoordBuffer);
  }
  
  private void isPadSizeEmpty() {
		int bw=bitmapWidth;
	    int bh=bitmapHeight;
	    
	    int drawpadW=padWidth;
	    int drawpadH=padHeight;
	    
	    float srcW=(float)bw;
	    float srcH=(float)bh;
	    
	    //比较bitmap的宽高是否超过了padSize,如果超过了,等比设置宽高.
	    if( bw*bh > drawpadW*drawpadH){
	    	if(bw>bh){
	    		srcW=drawpadW;
		    	srcH=(float)bh*srcW/(float)bw;
	    	}else{
	    		srcH=drawpadH;
    		    srcW=(float)bw*srcH/(float)bh;
	    	}
	    }
	    layerWidth=(int)srcW;
		layerHeight=(int)srcH;
		if(transform !=null){
			// layerWidth and layerHeight keep the unscaled fit; the transform gets that size
			// multiplied by the current scale.
			transform.setSize(srcW *scaleX, srcH*scaleY);
		}
		applyPendingLayout();//更新图层
		
  }

  /**
   * 从列表中得到一张bitmap
   * @return
   */
  private Bitmap nextBitmap() {
	  // Returns the bitmap at the index, advances the index and pushes the switch time out by one
	  // duration. Without looping the index stays at the end, so later calls return null and
	  // runAnimations keeps the current texture.
	  if(bitmapIndex <bitmapList.size()){
		  	Bitmap bitmap = bitmapList.get(bitmapIndex);
			bitmapIndex=bitmapIndex+1;
			nextSwitchTimeNs=nextSwitchTimeNs+frameDurationNs;
			if(bitmapIndex >= bitmapList.size() && loopBitmaps){
				bitmapIndex=0;
			 }
			return bitmap;
		}
		return null;
}

  
	/**
	 * 增加一个SubLayer图层;
	 * 
	 * @return 返回此子图层的对象。如果返回null，增加失败。
	 */
	public SubLayer addSubLayer(){
		// Returns null before initEffect, since the sub-layer manager is created there.
		if(subLayerManager !=null){
			return subLayerManager.addSubLayer();
		}
		return null;
	}
	/**
	 *  增加一个SubLayer图层;
	 * @param mainBlend
	 * @return
	 */
	public SubLayer addSubLayerUseMainFilter(boolean mainBlend){
		if(subLayerManager !=null){
			return subLayerManager.addSubLayer(mainBlend);
		}
		return null;
	}
	
	@Override
	protected final int initEffect() {
		super.initEffect();
		if(padWidth > 0 && padHeight >0){
	    	// Maps x 0..padWidth and y 0..padHeight to clip space, so positions are in pad pixels
	    	// and the centre is (padWidth/2, padHeight/2).
	    	Matrix.orthoM(mvpMatrix, 0, 0, padWidth, 0, padHeight, -1, 1);
	        transform.setPosition(padWidth / 2.0f, padHeight / 2.0f);
	        
	        this.isPadSizeEmpty();  //计算bitmap的宽高.
	    }
		// Created even when the pad size is zero. runAnimations and drawFrame use it without a
		// null check, so initEffect must run before them.
		subLayerManager=new SubLayerManager(padWidth,padHeight,3);
		applyPendingLayout();//更新图层
		subLayerManager.setLayerSize(layerWidth,layerHeight);
		
		// Wakes a thread waiting in prepareDraw.
		synchronized (lock) {
			frameReady = true;
			lock.notify();
        }
		return 0;
	}

	@Override
	protected final void release() {
		super.release();
		if(subLayerManager !=null){
			subLayerManager.release();
			subLayerManager=null;
		}
	}
	
	@Override
    protected final boolean isFrameReady(){
		return true;
	}  
	@Override
	protected final boolean isOutputReady(){
		return true;
	}
	@Override
	protected final boolean prepareDraw() {
		// Blocks the caller up to 500 ms for initEffect and returns false if it did not run in
		// that time. The flag is reset on entry, so only an initEffect that runs during the wait
		// gives true.
		synchronized (lock) {
			frameReady = false;
			try {
				lock.wait(500);
			} catch (Exception ignored) {
				
			}
		}
		return frameReady;
	}

	@Override
	protected final void onFrameStart() {
	}
	/**
	 * 前一个帧更新完成,这一个帧开始更新;
	 */
	@Override
	protected final void runAnimations() {
		synchronized (bitmapLock) {
			// A switched bitmap replaces the texture. The layer is refitted only when
			// switchBitmapScaleEnable is set; otherwise it keeps its old size.
			if (needsBitmapReload && bitmap != null) {

				bitmapWidth = bitmap.getWidth();
				bitmapHeight = bitmap.getHeight();
				GLUtil.glDeleteTextures(1, new int[]{textureId}, 0); // 删除当前的texture;
				textureId = BitmapTextureLoader.loadTexture(bitmap, -1, false);// 返回textureID
				
				if(switchBitmapScaleEnable){
					this.isPadSizeEmpty();  //计算bitmap的宽高.
				}
				needsBitmapReload = false;
				
			}else if(textureId==-1){
				// First load: a file source is decoded here on the render thread and released once
				// uploaded.
				if(bitmapSource !=null){ //bitmap从图片文件中来;
					bitmap=bitmapSource.getBitmap();
				    bitmapFromSource=true;
				}
				if(bitmap !=null){
					textureId = BitmapTextureLoader.loadTexture(bitmap,-1,bitmapFromSource);
					if(bitmapSource !=null){
						bitmapSource.release();
					}
				}
			}
			
		}
		/**使得多张图片任意交替**/
		if(bitmapList !=null){
			// Times are compared in ns. With 40,000,000 ns frames and a first switch at
			// 39,999,999, currentTimeUs 40,000 (40,000,000 ns) shows the next bitmap and moves the
			// switch to 79,999,999. If time has already passed that point, one more bitmap is
			// taken, so at most two advance per frame.
			if( currentTimeUs*1000L> nextSwitchTimeNs ){
				bitmap=nextBitmap();    //第一帧,独立切换1次; 
				if( currentTimeUs*1000L> (nextSwitchTimeNs+frameDurationNs)){
					bitmap=nextBitmap();    //如果当前时间 大于 下一次切换时间+每帧时间, 则再切换一次;
				}
				
				if(bitmap!=null){
					bitmapWidth =bitmap.getWidth();
					bitmapHeight=bitmap.getHeight();
					 GLUtil.glDeleteTextures(1, new int[]{textureId}, 0); // 删除当前的texture;
					 textureId = BitmapTextureLoader.loadTexture(bitmap, -1, false);// 返回textureID
					 this.isPadSizeEmpty();  //计算bitmap的宽高.
				}
			}
	    }
		super.runAnimations();
		// The filter chain takes the bitmap texture; the sub-layers receive both that texture and
		// the chain output.
		applyChainValue(textureId);//开始运行特效;
		subLayerManager.setInputTexture(textureId, getChainValue());
	}

	@Override
	protected final void drawFrame() {
		boolean showInLayer=updateVisibility();
		if(!showInLayer){
			return ;
		}
	    final boolean first = consumeDirty();
	    // The consumeDirty result picks the flag: preview visibility when true, encode visibility
	    // otherwise. Sub-layers are drawn even when this flag hides the main quad, but not when
	    // updateVisibility returns false.
	    final boolean showInVideo=first ? isVisibleInPreview() : isVisibleInEncode();
	    if(showInVideo){
	    	transform.draw(effect, mvpMatrix, getChainValue());
		}
	    subLayerManager.draw();//子图层进行绘制;
	}
	
	/**
	 * 更新子图层;
	 */
	@Override
	protected final void applyPendingChanges() {
		super.applyPendingChanges();
    	if(subLayerManager !=null){
    		subLayerManager.update();
    	}
	}
	/**
	 * 准备旋转
	 */
	@Override
	protected final void enableTransform() {
		super.enableTransform();
		if(subLayerManager !=null){
			subLayerManager.enableTransform();
		}
	}
	@Override
	protected final void disableTransform() {
		super.disableTransform();
		if(subLayerManager !=null){
			subLayerManager.disableTransform();
		}
	}
	
	/**
	 * 删除所有的子图层;
	 */
	public void removeAllSubLayer(){
		if(subLayerManager !=null){
			subLayerManager.removeAllSubLayers();
		}
	}
	/**
	 * 删除某一个子图层;
	 * @param subLayer
	 */
	public void removeSubLayer(SubLayer subLayer){
		if(subLayer !=null){
			if(subLayerManager !=null){
				subLayerManager.removeSubLayer(subLayer);
			}
		}
	}
	
	/**
	 * 动态设置图片的宽高缩放;
	 * 内部会乘以图层的大小;
	 * @param w  宽的缩放系数
	 * @param h  高的缩放系数
	 */
	@Override
	public void setScale(float w, float h) {
		// The size is the fitted layer size times the factor: layerWidth 1280 with w 0.5 gives
		// 640.
		scaleX=w;
		scaleY=h;
		if(transform !=null){
			float f1=layerWidth * w;
			float f2=layerHeight * h;
			transform.setSize(f1, f2);
		}
	}
	

	/**
	 * 动态设置图片的缩放效果 
	 * @param sv
	 */
	@Override
	public void setScale(float sv) {
		scaleX =sv;
		scaleY=sv;
		if(transform !=null){
			float f1=layerWidth * sv;
			float f2=layerHeight * sv;
			transform.setSize(f1, f2);
		}
	}
	/**
	 * 动态切换 图片的bitmap;
	 * @param bmp
	 */
	public void switchBitmap(final Bitmap bmp) {
		// Only records the bitmap; the texture swap happens on the render thread in the next
		// runAnimations.
		synchronized (bitmapLock) {
			bitmap=bmp;
			needsBitmapReload=true;
		}
	}
	public void switchBitmap(final Bitmap bmp,boolean keepAspectSrc){
		synchronized (bitmapLock) {
			bitmap=bmp;
			needsBitmapReload=true;
			keepAspect=keepAspectSrc;
		}
	}

}

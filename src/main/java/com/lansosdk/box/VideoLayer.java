/*
 * Decodes a video file into a SurfaceTexture and draws it as a layer, with sub-layers on top.
 * initEffect creates the external texture, starts a VideoDecoder on a Surface bound to it, and
 * fits the layer to the pad by aspect ratio. onFrameAvailable, called when the decoder delivers a
 * frame, sets the flags that isOutputReady and isFrameReady test, and wakes any waiter. Each step,
 * getCurrentTimeUs advances the decoder and returns a layer time adjusted by freeze ranges and by
 * TimeStretcher. runAnimations renders the OES texture into an FBO for the chain and
 * SubLayerManager, and drawFrame draws the result. Repeat ranges reach the decoder only if added
 * before initEffect; freeze and speed settings are read on every time step.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.Matrix;
import android.view.Surface;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.util.ArrayList;

/**
 * 视频图层.
 * 
 * 会根据视频的宽高比自动缩放视频的大小, 使其一边和DrawPad的一边的大小匹配.
 */
public  class VideoLayer extends Layer implements SurfaceTexture.OnFrameAvailableListener {
	/**
	 * Receives the decoder's output into textureId[0]; updateTexture and onFrameStart latch frames
	 * from it.
	 */
	private SurfaceTexture surfaceTexture;
	private Object frameLock = new Object();
	private final QuadGeometry vertexBuffer = new QuadGeometry(GlConstants.QUAD_SHAPE);
	public boolean isDecodePause=false; //当配置型播放时,是否暂停解码.
	private int[] textureId = new int[1];

	/** 正交投影矩阵  */
	private float[] projectionMatrix = new float[16];
	
	/**
	 * Filled from the SurfaceTexture each time a frame is latched, and used by drawOes.
	 */
	private float[] transformMatrix;

	private volatile boolean surfaceReady = false;// 创建SurfaceTexture表面图层是否准备ok

	private FrameCallback frameCallback = null;

	private String videoPath = null;
	
	private VideoDecoder player = null;
	
	private long startTimeUs = 0;
	
	/**
	 * True until the first frame arrives; until then runAnimations and drawFrame do nothing.
	 */
	private boolean frameMissing = true;
	/**
	 * Set by onFrameAvailable and cleared by onFrameStart; outside AUTO_FLUSH mode, isFrameReady
	 * reports this value.
	 */
	private boolean frameUpdated = false;
	
	
	private TimeStretcher speedController=new TimeStretcher();

	
	private FrameBuffer frameBuffer = null;  //绘制是，会先绘制到本buffer中

	private SubLayerManager subLayerManager;
	private GlFilterChain filterChain=null;  //针对视频的滤镜
	
	private BoxMediaInfo mediaInfo=null;
	/**
	 * Updated by checkEndOfStream; once set, drawing stops and getCurrentTimeUs returns -1.
	 */
	private boolean endOfStream =false;
	private Object pauseLock=new Object();
	
    /**
     * Each range is checked on every time step and goes inactive once time passes its end.
     */
    private ArrayList<LSOTimeRange> freezeRanges= new ArrayList<LSOTimeRange>();
    private ArrayList<LSOTimeRange> repeatRanges= new ArrayList<LSOTimeRange>(); 

    /**
     * The last time returned by getCurrentTimeUs; while paused it grows by one frame interval per
     * call.
     */
    private long currentTimeUs2=0;
    private long decodedTimeUs=0;
    /**
     * Total time spent in freezes; it is added to every later decoded time, so layer time keeps
     * moving forward past a freeze.
     */
    private long freezeOffsetUs=0;
    /**
     * Time spent in the current freeze, reset when decoding resumes; it is added to the decoded
     * time to test whether the freeze is over.
     */
    private long repeatOffsetUs=0;
    /**
     * 40,000 µs until initEffect replaces it with a value computed from the file's frame rate.
     */
    private long frameIntervalUs=40000;
    private long pendingTimeUs=0;
    private boolean sizeInitialized=false;
    /**
     * Guards frameAvailable: isOutputReady waits on it and onFrameAvailable notifies it.
     */
    private Object frameAvailableLock = new Object();
    private boolean frameAvailable = false;
    /**
     * Once set by markTimestampUsed, the frame callback receives the SurfaceTexture timestamp
     * instead of -1.
     */
    private boolean useFrameTimestamp=false;
    
    private int videoWidth;
	private int videoHeight;
	private onVideoLayerProgressListener progressListener=null;
   /**
	* 判断时间是否在冻结区间内, 已过去的区间不再生效.
	*/
	private   boolean isInFreezeRange(long timeUs){
		// Example: with ranges [2 s, 3 s] and [5 s, 6 s], a check at 4 s disables the first range
		// for good and returns false; a check at 5.5 s returns true.
		if(freezeRanges.size()==0){
			return false;
		}
		for(LSOTimeRange timeRange:freezeRanges){
			if(timeRange.active){
				if(timeUs>=timeRange.startUs && timeUs<=timeRange.endUs){
					return true;
				}else{
					if(timeUs>timeRange.endUs){
						timeRange.active=false;
					}
				}
			}
		}
		return false;
	  }

	
	protected final void updateTexture(){
        // 要在draw之前,把 surface_Texture的帧更新到gldraw
		if (frameAvailable) {
			synchronized (frameAvailableLock) {
				frameAvailable = false;
			}
			surfaceTexture.updateTexImage();
			surfaceTexture.getTransformMatrix(transformMatrix);
		}
	}
	protected final void markTimestampUsed(){
		useFrameTimestamp=true;
	}
	
	@Override
	protected final  void onPreUpdate(Layer mainPad,long presentationTimeUs){
	   if(progressListener !=null){
		   progressListener.onProgress(mainPad, presentationTimeUs);
	   }
	}

	/**
	 * 从解码器读取是否已经解码结束.
	 */
	protected final boolean checkEndOfStream(){
		// Stores the decoder's finished state in endOfStream, which drawing and timing then check
		// without calling the decoder.
		if(player!=null){
			endOfStream=player.isFinished();
			return endOfStream;
		}
		return false;
	}

	public VideoLayer(Context context,LSOVideoBody vBody, int padWidth, int padHeight,
			DrawPadUpdateMode updateMode_w) {
		// Passes no filter and takes the path and size from vBody.
		super(padWidth, padHeight,null, updateMode_w);
		frameCallback = null;// 表示使用自带的更新机制.
		this.videoPath=vBody.videoPath;
		startTimeUs=0;
		this.videoWidth=vBody.width;
		this.videoHeight=vBody.height;
		 transform = new LayerTransform(vertexBuffer);
	}
	
	public VideoLayer(String videoPath,int videoWidth,int videoHeight,int padWidth, 
			int padHeight, LanSongFilter filter_w, DrawPadUpdateMode updateMode_w) {
		super(padWidth, padHeight, filter_w, updateMode_w);
		frameCallback = null;// 表示使用自带的更新机制.
		this.videoPath=videoPath;
		this.videoWidth=videoWidth;
		this.videoHeight=videoHeight;
		
		 transform = new LayerTransform(vertexBuffer);
	}
	
	public VideoLayer(Context context, FrameCallback callback,String videoPath,int videoWidth,int videoHeight,
			int padWidth, int padHeight, LanSongFilter filter_w, DrawPadUpdateMode updateMode_w) {
		super(padWidth, padHeight, filter_w, updateMode_w);
		frameCallback = callback;// 表示使用外部的更新操作.
		this.videoPath=videoPath;
		this.videoWidth=videoWidth;
		this.videoHeight=videoHeight;
		
		 transform = new LayerTransform(vertexBuffer);
	}
	
	public VideoLayer(Context context, String videoPath,long startTimeUs,int videoWidth,int videoHeight,
			int padWidth, int padHeight, LanSongFilter filter_w, DrawPadUpdateMode updateMode_w) {
		super(padWidth, padHeight, filter_w, updateMode_w);
		frameCallback = null;// 表示使用自带的更新机制.
		this.videoPath=videoPath;
		// A positive start time makes initEffect start decoding from that point.
		this.startTimeUs=startTimeUs;
		this.videoWidth=videoWidth;
		this.videoHeight=videoHeight;
		
		 transform = new LayerTransform(vertexBuffer);
	}
	
	public SurfaceTexture getVideoTexture() {
		return surfaceTexture;
	}
	
	public VideoPlayer getVideoPlayer() {
		return null;
	}
	@Override
	protected final int initEffect() {
		super.initEffect();
		
		subLayerManager=new SubLayerManager(padWidth,padHeight,1);
		filterChain =new GlFilterChain();
	
		transformMatrix = new float[16];
		textureId[0] = FrameBuffer2.createTexture();
		surfaceTexture = new SurfaceTexture(textureId[0]);
		surfaceTexture.setOnFrameAvailableListener(this);
		
		// A null path, a failed probe or a failed prepare leaves the layer with no frames, so
		// frameMissing stays true; with no decoder, isReadyToDraw returns false.
		if(videoPath !=null){
			mediaInfo=new BoxMediaInfo(videoPath);
			if(mediaInfo.prepare()){
				player=new VideoDecoder(new Surface(surfaceTexture),videoPath);
				 if (player.prepare()) {
					 // Repeat ranges are handed to the decoder before it starts.
					 if(repeatRanges.size()>0){
					   for(LSOTimeRange timeRange:repeatRanges){
						   player.addRepeatRange(timeRange.startUs,timeRange.endUs,timeRange.loopCnt);
					    }
				     }
					
					if(startTimeUs>0){
						player.startFrom(startTimeUs);
					}else{ 
						player.start();
					}
					if(mediaInfo!=null){
						// Example: 30 fps gives 33,333 µs and 25 fps gives 40,000 µs.
						frameIntervalUs=(long)((1000*1000f)/mediaInfo.vFrameRate);//百万分之一秒.
					}
				 }else{
					LSOLog.e("Video error,may be not support this format!");
				 }
			}
		}
		
		int width=padWidth;
		int height=padHeight;
		 // Runs once, so a later initEffect keeps the size that was already set.
		 if(!sizeInitialized){
	    	 sizeInitialized=true;
	    	 transform.setScaleFactor(1.0f, 1.0f);
	    	 transform.setPosition( (float)padWidth / 2,(float) padHeight / 2);
	    	/**
	     	* 正交投影矩阵, 左下角为坐标原点，水平向右为x轴正方向，竖直向上为y轴正方向
	     	*/
	        Matrix.orthoM(projectionMatrix, 0, 0, padWidth, 0, padHeight, -1, 1);
	       
	        //当视频的宽和高比例不符时,进行换算.
	        float videoScale = (float)videoWidth/(float)videoHeight;
            // Example: a 720x1280 video on a 1080x1920 pad keeps height 1920 and gets width
            // 720*1920/1280 = 1080; a 1920x1080 video on the same pad keeps width 1080 and gets
            // height 1080*1080/1920 = 607.
            if(videoScale<1.0f) {//items的比例 小于1.0, 表示 高度长 宽度短
            	     //高度是满的
            	    width=(int)(( (float)videoWidth*(float)height )/(float)videoHeight);
            }else if(videoScale == 1.0f) {
            	    // A square video takes the pad's shorter side for both width and height.
            	    if(width>height) {
            	    	   width=height;
            	    }else {
            	    	height=width;
            	    }
            }else {
            	    height=(int)(( (float)videoHeight*(float)width )/(float)videoWidth);
            }
            layerWidth=width;
            layerHeight=height;
            transform.setSize(layerWidth, layerHeight);//float类型.
		}
			
		// The FBO matches the pad size, not the fitted layer size.
		frameBuffer=new FrameBuffer(padWidth, padHeight);
		applyPendingLayout();
		subLayerManager.setLayerSize(layerWidth, layerHeight);
		endOfStream =false;
        // Signalled last, after the decoder, the sizes and the FBO are ready, so prepareDraw can't
        // return before them.
        synchronized (frameLock) {
        	surfaceReady = true; // 准备完毕了。需要刷新数据进行draw了。
            frameLock.notify();
        }
        
        return 0;
	}
	@Override
	protected final void release() {
		super.release();
		
		if(player!=null){
			player.release();
			player=null;
		}
		// Only a nonzero texture name is deleted, and it is then set to zero so a second release
		// skips it.
		if(textureId[0] >0){
			GlHelper.glDeleteTextures(1, textureId, 0);
			textureId[0]=0;
		}
		if(frameBuffer!=null){
			frameBuffer.release();
			frameBuffer=null;
		}
		if(subLayerManager!=null){
			subLayerManager.release();
			subLayerManager=null;
		}
	}

	/**
	 * 等待图层初始化完成.
	 * @return
	 */
	@Override
	protected final boolean prepareDraw() {
        synchronized (frameLock) {

            // Not cleared here, so a signal sent before this call still counts. Interrupts are
            // ignored, and only initEffect ends the wait.
            while (!surfaceReady) {
                try {
                	frameLock.wait();
                }
                catch (InterruptedException ignored) {
                }
            }
        }
        
        return surfaceReady;
	}

	@Override
	protected final void runAnimations() {
		if (!updateVisibility()){
	    	return;
	    }
		if(frameMissing){ //拿不到Oes视频的帧,则返回.不绘制.
			return;
		}
		if(endOfStream){
			return;
		}
		
		frameBuffer.bind(); // 先绑定FBO，后面滤镜画在此FBO上。
	    
		// Draws the OES texture through the video filter chain, using the matrix latched with the
		// frame.
		transform.drawOes(filterChain,textureId[0],transformMatrix);
		
		// Switches back to the default framebuffer before the FBO's texture is used as a source.
		GlHelper.bindFramebuffer(0);
		
	   int textureID=frameBuffer.getTextureId();
	   
	   
	   
	   // The FBO texture enters the layer chain; the sub-layers then get that same texture and the
	   // chain's current value.
	   applyChainValue(textureID);
	   
	   subLayerManager.update(textureID, getChainValue());
	 
	   super.runAnimations();
	}

	@Override
	protected final void drawFrame() {
		if(frameMissing){ //拿不到Oes视频的帧,则返回.不绘制.
			return;
		}
		if(endOfStream){
			return;
		}
		 if(!updateVisibility()){
	        	return;
	        }
		 // The main layer is drawn before the sub-layers, so the sub-layers appear on top of it.
		 transform.drawLayer(effect, getChainValue(), projectionMatrix, BitmapTextureLoader.DEFAULT_TYPE);
		 subLayerManager.draw();
	}
	
	public int  getSubLayerSize(){
		if(subLayerManager !=null){
			return subLayerManager.getSize();
		}
		return 0;
	}
	protected final boolean isReadyToDraw() {
		// False while ended or while decoding is paused; otherwise the decoder says whether
		// another frame is available.
		if(endOfStream){
			return false;
		}
		if(isDecodePause){
			return false;
		}
		if(player!=null){
			return player.hasNextFrame();
		}
		return false;
	}

	@Override
	protected final void onFrameStart() {
		// Latches a frame every time and clears frameUpdated, so isFrameReady stays false outside
		// AUTO_FLUSH until the next onFrameAvailable.
		if(surfaceTexture!=null){
			surfaceTexture.updateTexImage();
			surfaceTexture.getTransformMatrix(transformMatrix);
			frameUpdated = false;
		}
	}

	@Override
	protected final boolean isFrameReady() {
		 // An invisible layer never holds back the pad.
		 if(!updateVisibility()){
	        	return true;
	        }
		if(updateMode==DrawPadUpdateMode.AUTO_FLUSH){
			return true;
		}else{
			 synchronized (this) {
			       return frameUpdated;
			     }
		} 
	}

	@Override
	protected final boolean isOutputReady() {
		
		 if(!updateVisibility()){
	        	return true;
	        }
		// 如果已经新的帧了，就返回。
		  if(frameAvailable){
			  return true;
		  }
		  
		if(isDecodePause){
			return true; // 已暂停的，也返回
		}else{
			// A finished decoder delivers no more frames, so waiting would only time out.
			if(player!=null && player.isFinished()){
				return true;
			}
		}

		// A single wait of up to 20 ms; if no frame has arrived after it, false is returned rather
		// than blocking longer.
		synchronized (frameAvailableLock){
			 while (!frameAvailable) {
		            try {
		            	frameAvailableLock.wait(20);
		            	if(frameAvailable){
		            		continue;
		            	}else{
		            		LSOLog.w("wait timed out,return false "+(tag !=null ? tag :""));
		            		return false;
		            	}
		            }
		            catch (InterruptedException ignored) {
		            	LSOLog.w("wait timed InterruptedException "+(tag !=null ? tag :""));
		            	return false;
		            }
			 }
		}
		return true;
	}

	@Override
	protected final void applyPendingChanges() {
		super.applyPendingChanges();
		if(subLayerManager !=null){
			subLayerManager.applyPendingChanges();
		}
	}

	@Override
	protected final void enableTransform() {
		if(transform !=null){
			transform.enable();
		}
		
		if(subLayerManager !=null){
			subLayerManager.enable();
		}
	}

	@Override
	protected final void disableTransform() {
		if(transform !=null){
			transform.disable();
		}
		if(subLayerManager !=null){
			subLayerManager.disable();
		}
	}
	
	@Override
	protected final boolean isEnded() {
		synchronized (this) {
			return ended;
		}
	}
	   /**
     * 通知有一帧到了
     */
	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		// The listener can run on a thread other than the rendering one, so shared flags are
		// changed under this object's lock and under frameAvailableLock.
		synchronized (this) {
			if (surfaceTexture == this.surfaceTexture) {
				long timestamp=surfaceTexture.getTimestamp();
				
				frameMissing = false;
				frameUpdated = true;
				// The external callback fires only in ALL_VIDEO_READY mode.
				if (frameCallback != null ){
					if(updateMode==DrawPadUpdateMode.ALL_VIDEO_READY){
						if(useFrameTimestamp){ 
							frameCallback.onFrame(this, timestamp);
						}else{
							frameCallback.onFrame(this,-1);
						}
					}
				}
			}
		}
		frameMissing = false;
		synchronized ( frameAvailableLock) {
			// notifyAll wakes the wait inside isOutputReady.
			frameAvailable = true;
			frameAvailableLock.notifyAll();	
		}
	}

	   /**
     *  当前图层时间.
     * @return 返回当前图层时间, 结束时返回-1
     */
	protected final long getCurrentTimeUs(){
		long syncTime =0;
		if(endOfStream){
			return -1;
		}
		// While paused, the decoder is not called: time grows by one interval per call, and the
		// freeze is rechecked at decodedTimeUs plus repeatOffsetUs. Example with a 40,000 µs
		// interval and freeze [1,000,000, 1,100,000]: the third paused call checks 1,120,000,
		// which disables the range and resumes decoding, with freezeOffsetUs at 120,000.
		if(isDecodePause){
			freezeOffsetUs+=frameIntervalUs;
			repeatOffsetUs+=frameIntervalUs;
			
			isDecodePause=isInFreezeRange(decodedTimeUs+repeatOffsetUs);
			currentTimeUs2+=frameIntervalUs;
		}else{
			if(player==null){
				return -1;
			}
			syncTime=player.decodeFrame();
			// -1 from the decoder makes this call return -1.
			if(syncTime==-1){
				return -1;
			}
			decodedTimeUs=player.getDecodedTimeUs();
			
			if(handler !=null && progressListener !=null){
				// The 64-bit decoded time is split into its high and low 32-bit halves, to fit the
				// message's two int arguments.
				handler.sendMessage(handler.obtainMessage(7804,(int)(decodedTimeUs>>32),(int)(decodedTimeUs)));
			}
			isDecodePause=isInFreezeRange(decodedTimeUs);
			repeatOffsetUs=0;
			// The time is multiplied by 1000 for the stretcher and divided back afterwards, then
			// shifted by the time spent in freezes.
			currentTimeUs2=freezeOffsetUs+(speedController.getStretchedTime(syncTime*1000)/1000);
		}
		return currentTimeUs2;
	}
	
	 /**
     * 添加子图层, 参数表示是否使用主图层的滤镜.
     */
	public SubLayer addSubLayerUseMainFilter(boolean usemainfilter){
		// The manager exists only between initEffect and release; outside that window these calls
		// do nothing or return null.
		if(subLayerManager !=null){
			return subLayerManager.addSubLayerUseMainFilter(usemainfilter);
		}
		return null;
	}
	public SubLayer addSubLayer(){
		if(subLayerManager !=null){
			return subLayerManager.addSubLayer();
		}
		return null;
	}
	public void removeAllSubLayer(){
		if(subLayerManager !=null){
			subLayerManager.removeAll();;
		}
	}
	public void removeSubLayer(SubLayer subL){
		if(subL!=null){
			if(subLayerManager !=null){
				subLayerManager.removeSubLayer(subL);;
			}
		}
	}
	
	public void seekForExecute(long us){
		// Does nothing before initEffect has created the decoder.
		if(player!=null){
			player.seek(us);
		}
	}
	/**
	 * 在配置时使用,添加冻结帧, 针对此图层的时间序列
	 * @param startTime_us	 开始时间
	 * @param endTime_us	结束时间.
	 */
	public void addTimeFreezeForExecute(long startTime_us,long endTime_us){
		freezeRanges.add(new LSOTimeRange(startTime_us, endTime_us));
	}
	/**
	 * 添加一段指定重复的时间片段.
	 * @param startTime_us  重复的片段
	 * @param endTime_us	重复的片段
	 * @param looping		重复的次数
	*/
	public void addTimeRepeatForExecute(long startTime_us,long endTime_us,int looping){
		// Only ranges added before initEffect are passed to the decoder.
		repeatRanges.add(new LSOTimeRange(startTime_us, endTime_us,looping));
	}
	  /**
	 * 在配置时使用,添加一段变速的时间区间
	 * @param speed		速度
	 * @param startTime_us 开始时间
	 * @param endTime_us    结束时间
	 */
	public void addTimeStretchForExecute(float speed, long startTime_us, long endTime_us){
		if(speedController!=null){
			// Applied on each time step when getCurrentTimeUs calls getStretchedTime.
			speedController.addStretch(speed, startTime_us, endTime_us);
		}
	}
	// start======配置型解码器相关.
	public void resumeForExecute(){
		synchronized (pauseLock) {
			 isDecodePause=false;
		}
	}
	// 暂停操作
	public void pauseForExecute(){
		synchronized (pauseLock) {
			// Pausing has no effect before a decoder exists.
			if(player !=null){
				isDecodePause=true;
			}
		}
	}
    
    /**
     * 给配置型解码器使用. 设置一下他的速度.
     * @param speed
     */
    public void setSpeedForExecute(float speed){
    	if(speedController!=null){
    		speedController.setSpeed(speed);
    	}
    }
	  /**
	 * 根据视频的宽和高更新图层的大小.
	 */
	public void updateVideoSize(int videoWidth,int videoHeight){
		// Uses the same aspect fit as initEffect, but it runs regardless of sizeInitialized and
		// leaves the sub-layer size unchanged.
		int w=padWidth;
		int h=padHeight;
		
		float videoScale = (float)videoWidth/(float)videoHeight;
        if(videoScale<1.0f) {//items的比例 小于1.0, 表示 高度长 宽度短
        	     //高度是满的
        	    w=(int)(( (float)videoWidth*(float)h )/(float)videoHeight);
        }else if(videoScale == 1.0f) {
        	    if(w>h) {
        	    	   w=h;
        	    }else {
        	    	   h=w;
        	    }
        }else {
        	    h=(int)(( (float)videoHeight*(float)w )/(float)videoWidth);
        }
        layerWidth=w;
        layerHeight=h;
        transform.setSize(layerWidth, layerHeight);//float类型.
	}

	/**
    * 设置缩放, 在图层宽和高的基础上进行缩放.
    * @param scale
    */
    @Override
    public void setScale(float scale){
       if(transform !=null){
    	   // Scales the fitted layer size; for example, 0.5 on a 1080x607 layer draws at
    	   // 540x303.5.
    	   float w=(float)layerWidth*scale;
    	   float h=(float)layerHeight*scale;
    	   transform.setSize(w,h);
       }
    }
	/**
	 * 详见{@link #setScale(float)}
	 * @param scaleWidth
	 * @param scaleHeight
	 */
   @Override
   public void setScale(float scaleWidth,float scaleHeight){
      if(transform !=null){
   	   float w=(float)layerWidth*scaleWidth;
   	   float h=(float)layerHeight*scaleHeight;

   	   transform.setSize(w,h);
      }
   }
   /**
	 * 重新设置图层的宽和高
	 * @param w
	 * @param h
	 */
    @Override
    public void setScaledValue(float w,float h){
		if(transform !=null){
			// Sets the drawn size directly, regardless of the fitted layer size.
			transform.setSize(w,h);;
		}
	}

    /**
     * 配置型播放时, 监听播放进度.
     * @param listener
     */
    public void setVideoLayerProgressListener(onVideoLayerProgressListener listener){
    	this.progressListener =listener;
    }
}

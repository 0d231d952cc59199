/*
 * Composes timed layers offscreen into an encoded video file, with an optional separately mixed
 * audio track. setup() starts a render thread running run() and blocks until the encoder is
 * prepared. Calls from other threads to add, remove or reorder layers are queued in pending lists
 * and fields, and the render thread applies them at the top of each loop pass, so layer GL
 * resources are created and released on that thread. After start() clears keepWaiting, frames are
 * rendered at timestamps stepped by the frame rate until durationUs, then the encoder is finished
 * and the result is reported. frameSignalLock and frameReady form the handshake: run() signals
 * once after prepare or failure, and once on exit.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES30;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 多图层容器
 */
public class DrawPadAllRunnable2 extends BaseDrawPad implements Runnable {
	
	private Context context;
	private int width;
	private int height;
	/**
	 * Default bitrate. The constructor raises it to 4194304 only when the pixel count exceeds
	 * 921600: 1280x720 is exactly 921600 and keeps this value, while 1920x1080 (2073600) gets the
	 * higher one. run() may adjust it again.
	 */
	private int encodeBitrate=3145728;

	/**
	 * DrawPad输出的帧率, 默认为0;
	 * 为0时,根据添加的视频图层的帧率自动设置,没有则为25.
	 */
	private int drawPadFrameRate = 0;  

	/**
	 * Holds the result of the encoder prepare in run(); start() returns it.
	 */
	private boolean started =false; //是否启动.

    /**
     * Guards pendingPositionChange, bringToBackLayer and bringToFrontLayer between caller threads
     * and the render thread.
     */
    private Object renderLock=new Object();

    private PadLabel padLabel=new PadLabel("");
    
	private Layer bringToBackLayer = null; // 设置layer为底部
	private Layer bringToFrontLayer = null;// 设置layer为顶部.
	
	/**
	 * Each pending list is also its own monitor; callers add under it and applyPendingChanges
	 * drains under it.
	 */
	private ArrayList pendingRemoveLayers; // 需要移除的图层
	
	private ArrayList pendingAddLayers; // 需要添加的图层
	
	/**
	 * Read and written only while holding the pendingRemoveLayers monitor.
	 */
	private boolean removeAllPending;
	/**
	 * Frame rendered notification.
	 */
	private final Object frameSignalLock = new Object();
	private volatile boolean frameReady = false;

	/**
	 * Only one reorder request is held at a time; later requests are dropped until the render
	 * thread consumes this one.
	 */
	private LayerPositionChange pendingPositionChange = null; //交换顺序.

	/**
	 * Set true in run() after the encoder begins. Cleared by cancel(), release() or an encoder
	 * failure, which ends both render loops.
	 */
	private boolean running = false; // 是否在运行中.


	/**
	 * The main loop keeps rendering while currentTimeUs <= durationUs, so the bound is inclusive.
	 */
	private long durationUs;   //录制的片长
	/**
	 * Frame counter that currentTimeUs is derived from after each rendered frame.
	 */
	private long frameCount=0;
	private long currentTimeUs=0;
	private VideoExecutor videoExecutor;

	/**
	 * Set from audioLayerManager.prepare(); when true, the finished video is muxed with the audio
	 * file.
	 */
	private boolean hasAudioTrack=false; //是否有音频轨道. 如果有,就要合成mp4
	private AudioLayerManager audioLayerManager;     //音频处理.
	/**
	 * Path from FileUtil.newAudioTempPath(), given to AudioLayerManager as its output and later
	 * used as the audio input for muxing.
	 */
	private String tempVideoPath=null;  //临时文件.
	
	private Thread renderThread;
	
	/**
	 * Video-only encoder output. It is deleted on cancel or error, or after a successful mux.
	 */
	private String outputPath;  //输出的文件.

	/**
	 * Set only by cancel(); makes run() discard the output instead of reporting completion.
	 */
	private  boolean cancelled=false;
	private int emptyLoopCount;
	
	/**
	 * Layers are drawn in list order, so index 0 is drawn first. Each layer's index is kept in
	 * sync through refreshLayerIndices().
	 */
	private ArrayList layers = new ArrayList();  //图层


	private boolean checkDrawPadSize=true;  //是否检查宽高. 默认都是要去扫描的.
 	private boolean checkBitRate=true;     //是否检查码率.

	/**
	 * Cleared after the first renderFrame(); the encoder-state check in run() is skipped until
	 * then.
	 */
	private boolean waitingFirstFrame = true;  //第一帧
	/**
	 * Keeps run() in its pre-start loop, which only applies layer changes, until start() clears
	 * it.
	 */
	private boolean keepWaiting = true;

	/**
	 * Sum and count of qualifying video-layer frame rates. run() averages them when no frame rate
	 * was set.
	 */
	private int frameRateSum = 0;  // 帧率累加
	private int frameRateCount = 0;
	/**
	 * @param context
	 * @param vWidth
	 * @param vHeight
	 * @param frameTimeUs 单位，微秒. 实际就是片长.
	 */
	public DrawPadAllRunnable2(Context context, int vWidth, int vHeight,long frameTimeUs) {
		this.totalDurationUs=frameTimeUs;
		this.context = context;
		width = vWidth;
		height = vHeight;
        // Example: 1920x1080 = 2073600 > 921600 selects the higher bitrate.
        if (vWidth*vHeight > 921600) {
			encodeBitrate = 4194304;
		}
		//在创建时,就生成临时的文件.
		tempVideoPath=FileUtil.newAudioTempPath();
		// The audio manager exists from construction, so audio layers can be added before setup().
		audioLayerManager =new AudioLayerManager(tempVideoPath);
		// Converts microseconds to seconds, e.g. 5000000 us gives 5.0f.
		audioLayerManager.setDuration(frameTimeUs/1E06F);//设置音频的文件的时长.
		
		pendingRemoveLayers=new ArrayList();
		pendingAddLayers=new ArrayList();
		durationUs=frameTimeUs;
	}
	
	
	/**
	 * 立即添加一个图层添加到列表. 需要在drawpad的线程中.
	 * @param layer
	 */
	private void addLayerInternal(Layer layer){
		// Ignores a layer that is already present, so a repeated add has no effect. Indices are
		// refreshed after each real insert.
		synchronized (layers) {
			if (!layers.contains(layer)) {
                layers.add(layer);
                refreshLayerIndices();
            }
		}
	}
	
	/**
	 * 合并音轨和视频轨道.
	 * @param mp4VFilePath
	 * @param mp3AFilePath
	 * @param outFilePath
	 * @return 是否合并成功
	 */
	private static boolean muxAudioVideo(String mp4VFilePath,String mp3AFilePath,String outFilePath){
		 // Builds an argument list taking the video and the audio file as inputs, copying both
		 // streams without re-encoding, and overwriting the output (-y).
		 List<String> rs=new ArrayList<String>();
	        rs.add("-i");
	        rs.add(mp4VFilePath);
	        rs.add("-i");
	        rs.add(mp3AFilePath);
	        rs.add("-vcodec");
	        rs.add("copy");
	        rs.add("-acodec");
	        rs.add("copy");
	        rs.add("-y");
	        rs.add(outFilePath);
	        
	     String[] vcomm=new String[rs.size()];  
	     for(int i=0;i<rs.size();i++){  
	         vcomm[i]=rs.get(i);  
	     }
		BoxVideoEditor editor = new BoxVideoEditor();
		int ret=editor.executeVideoEditor(vcomm);
		// Success needs both a zero return code and an existing output file.
		if(ret==0 && FileUtil.fileExist(outFilePath)){
			return true;
		}
		return false;
	}
	
	/**
	 * renderThread is null until run() starts, so before that every add goes through the pending
	 * queue.
	 */
	private boolean isOnRenderThread() {
		return Thread.currentThread()==renderThread;
	}

	
	/**
	 * frameReady is consumed after the wait, so a signal sent before this call still releases it.
	 * Interrupts are swallowed; the loop keeps
	 * waiting until the flag is set.
	 */
	private void waitForFrame(){
		synchronized (frameSignalLock) {
			while (!frameReady) {
				try {
					frameSignalLock.wait();
				} catch (InterruptedException ie) {
					// shouldn't happen
				}
			}
			frameReady = false;
		}
	}
	private void signalFrame(){
		synchronized (frameSignalLock) {
			frameReady=true;
			// notify wakes a single waiter; only one thread is expected to wait per signal.
			frameSignalLock.notify();
		}
	}
	
	/**
	 * Rewrites every layer's index to its list position; called after each structural change.
	 */
	private void refreshLayerIndices() {
        for (int i = 0; i < layers.size(); i++) {
            ((Layer) layers.get(i)).setIndexInDrawPad(i);
        }
    }
	
	/**
	 * Applies queued changes in a fixed order: remove-all, then single removals, then additions,
	 * then one reorder and the back and front moves. Because additions come after removals, a
	 * layer queued in the same pass survives a remove-all. Because reordering comes last, it can
	 * see the newly added layers.
	 */
	private void applyPendingChanges(){
		/**
		 * 处理需要移除的图层，
		 */
		synchronized(pendingRemoveLayers){
			// Releases every current layer from the end of the list and clears any single
			// removals, since they are covered.
			if(removeAllPending){
				synchronized (layers) {
					for(int i=layers.size()-1;i>=0;i--){
						Layer layer=(Layer)layers.get(i);
						layer.release();
						layers.remove(i);
					}
				    layers.clear();
			    }	
				pendingRemoveLayers.clear();
				removeAllPending=false;
			}
			
			// Each queued layer is released even if it is not in layers; it is only removed from
			// the list when present.
			if(pendingRemoveLayers.size()>0){
				for(int i=pendingRemoveLayers.size()-1;i>=0;i--){
					Layer layer=(Layer)pendingRemoveLayers.get(i);
					
						synchronized(layers){
							if(layers.contains(layer)){
								layers.remove(layer);
								refreshLayerIndices();
							}
						}
						layer.release();  //必须是渲染线程来销毁其OPENGL资源.
						pendingRemoveLayers.remove(i);
					}
				
				pendingRemoveLayers.clear();
			}
		}
		
		/**
		 * 处理需要添加的图层.
		 */
		synchronized(pendingAddLayers){
			
			// Runs initEffect on the render thread before the layer joins the draw list.
			if(pendingAddLayers.size()>0){
				for(int i=0;i<pendingAddLayers.size();i++){
					Layer layer=(Layer)pendingAddLayers.get(i);
					//必须是渲染线程来初始化其OPENGL资源.
					layer.initEffect();
					addLayerInternal(layer);
				}
				
				pendingAddLayers.clear();
			}
		}
		
		
		synchronized (renderLock) {
            if (pendingPositionChange != null) {
                LayerPositionChange positionChange = pendingPositionChange;

                if (positionChange != null) {
					synchronized (layers){
						// Type 0 moves a layer to a position, which must be less than the size.
						// Example: [A,B,C] with A moved to 2 becomes [B,C] and then [B,C,A].
						if(positionChange.type==0 && positionChange.layer!=null && layers.contains(positionChange.layer)
								&& layers.size()>positionChange.position){
							layers.remove(positionChange.layer);
							layers.add(positionChange.position, positionChange.layer); //插入到指定的位置.
							refreshLayerIndices();
						}else if(positionChange.type==1 && positionChange.layer!=null && positionChange.otherLayer!=null
								&& layers.contains(positionChange.layer) && layers.contains(positionChange.otherLayer)){
							int index1=layers.indexOf(positionChange.layer); //获取Index;
							int index2=layers.indexOf(positionChange.otherLayer);
							
							Collections.swap(layers, index1, index2);
							refreshLayerIndices();
						}else{
							LSOLog.e("DrawPadAllRunnable2 change Layer Position error.");
						}
					}
                }

                // Cleared even when the request was rejected, so a bad request does not block
                // later ones.
                pendingPositionChange = null;
            }

            // Moves the layer to index 0, so it is drawn first.
            if (bringToBackLayer != null) {
                Layer bottomLayer = bringToBackLayer;
                synchronized (layers){
               if( layers.contains(bottomLayer)){
					layers.remove(bottomLayer);
					layers.add(0, bottomLayer);

					refreshLayerIndices();
				}
				}
                bringToBackLayer = null;
            }

            // Moves the layer to the end of the list, so it is drawn last.
            if (bringToFrontLayer != null) {
                Layer topLayer = bringToFrontLayer;
				synchronized (layers){
					if(layers.contains(topLayer)){
						layers.remove(topLayer);
						layers.add(topLayer);
						refreshLayerIndices();
					}
				}
                bringToFrontLayer = null;
            }
        }
		
		
	}
	
	/**
	 * 释放资源..
	 */
	private void releaseLayers(){
		
		//先释放需要添加的图层.
		if(pendingAddLayers.size()>0){
			// Takes no locks; it runs on the render thread after both loops have ended. Pending
			// additions, pending removals and live layers are all released.
			for(int i=pendingAddLayers.size()-1;i>=0;i--){
				((Layer) pendingAddLayers.get(i)).release();
				pendingAddLayers.remove(i);
			}
			pendingAddLayers.clear();
		}
		
		//其次释放需要移除的图层.
		if(pendingRemoveLayers.size()>0){
			for(int i=pendingRemoveLayers.size()-1;i>=0;i--){
				((Layer) pendingRemoveLayers.get(i)).release();
				pendingRemoveLayers.remove(i);
			}
			pendingRemoveLayers.clear();	
		}

		//最后释放我们正在运行的图层...
		if(layers.size()>0){
			for (int i=layers.size()-1;i>=0;i--) {
                Layer s = (Layer) layers.get(i);
                s.release();
                layers.remove(i); //直接删除...
			}
			layers.clear();
		}
	}
	
	/**
	 * 所有图层，准备渲染数据.
	 */
	private void prepareLayers(){
		// Called on every loop pass, including the pre-start waiting loop.
		for(Layer layerTemp:(ArrayList<Layer>)layers){
			layerTemp.onFrameStart();
		}
	}

	/**
	 * 更新MV图层和动图图层的数据.
	 */
	private void updateVideoLayers(){
		// Calls isPadSizeEmpty on each MV, MV cache and GIF layer; the returned value is not used.
		// Called only when at least one layer exists.
		for(Layer layerTemp:(ArrayList<Layer>)layers){
			if(layerTemp instanceof MVLayer){
				((MVLayer)layerTemp).isPadSizeEmpty();
			}
			if(layerTemp instanceof MVCacheLayer){
				((MVCacheLayer)layerTemp).isPadSizeEmpty();
			}
			if(layerTemp instanceof GifLayer){
				((GifLayer)layerTemp).isPadSizeEmpty();
			}
		}
	}
	
	/**
	 * 渲染当前时间的一帧,并输出到编码器.
	 */
	private void renderFrame(){
		/**
		 * 渲染所有图层帧数据
  		 */
		for(Layer layerTemp:(ArrayList<Layer>)layers){
			// Every layer receives the frame time before progress is reported and before drawing.
			layerTemp.setCurrentTimeUs(currentTimeUs);
		}

		updateFrameTime(currentTimeUs);
		notifyProgress(currentTimeUs);
		
		//1. 创建渲染图形绘制环境
		if (!LayerShader.buildLayer(0.0f, 0.0f,0.0f,1.0f, 6)) {
			notifyError(-105);
			return ;
		}
		
		//2. 渲染所有图层
		synchronized (this) {
		// Animations of canvas layers run in a first pass. The second pass runs animations for the
		// other layers and draws all layers in list order, canvas layers included.
		if(this.videoExecutor!=null){
			for(Layer layerTemp :(ArrayList<Layer>)layers)
			{ 
				//CanvasLayer必须要第一个绘制
				if(layerTemp instanceof CanvasLayer)
				{
					layerTemp.runAnimations();
				}
			} 
			for(Layer layerTemp1 :(ArrayList<Layer>)layers){
				//CanvasLayer已经绘制过，不需要再绘制
				if (!(layerTemp1 instanceof CanvasLayer)) {
					layerTemp1.runAnimations();
				}
				layerTemp1.setCurrentTimeUs(currentTimeUs); 
				layerTemp1.drawFrame(); 
			}   	
		}
		}
		//3. 恢复一些OPENGL状态环境
		LayerShader.destoryLayer();
		
		long pts=currentTimeUs;
		
		//4: 输出到编码器.
		VideoExecutor executor=this.videoExecutor;
		if(executor!=null){
			// The presentation timestamp is the frame time in microseconds.
			executor.encodeFrame(pts);
		}
		waitingFirstFrame = false;
	}

	/**
	 * 添加一个音频图层到DrawPad容器中.
	 * 这个图层不会参与渲染,而是混合进音频轨道.
	 * 
	 * @param audioPath 音频文件.
	 * @param dstPts 开始时间
	 * @param startTimeUs 开始裁剪时间
	 * @param endTimeUs 结束裁剪时间
	 * @return 音频图层
	 */
	public  AudioLayer addAudioLayer(String audioPath,long dstPts,long startTimeUs,long endTimeUs){
		// Returns null once the manager has been released after a cancel with audio.
		AudioLayerManager manager=this.audioLayerManager;
		if(manager!=null){
			return manager.addAudioLayer(audioPath, dstPts,startTimeUs,endTimeUs);
		}
		return null;
	}
	
	/**
	 * 添加一个图片图层.
	 * @param bitmap 一个图片.
	 * @param startTimeUs 开始时间,以微秒为单位.
	 * @param endTimeUs	 结束时间.
	 * @return 返回一个图片图层.
	 */
	public BitmapLayer addBitmapLayer(Bitmap bitmap, long startTimeUs, long endTimeUs) {
		if(bitmap!=null){
			
			// The layer is sized to the pad width and height current at call time.
			BitmapLayer layer=new BitmapLayer(bitmap,this.width,this.height, null,DrawPadUpdateMode.AUTO_FLUSH);
		    // On the render thread the layer is initialized and inserted immediately. Otherwise it
		    // is queued and prepareDraw runs on the caller thread. The display range is set on
		    // both paths.
		    if(isOnRenderThread()){
		    	layer.initEffect();  //初始化图层.
		    	addLayerInternal(layer);
		    }else{
		    	synchronized (pendingAddLayers) {
					pendingAddLayers.add(layer); //需要添加的
				}
		    	layer.prepareDraw();
		    }
	    	layer.addDisplayTimeRange(startTimeUs, endTimeUs);
			return layer;
		}else{
			LSOLog.w("addBitmapLayer error byteBuffer is null");
		}
		return null;
	}
	
	/**
	 * 添加一个图片图层.
	 * @param bitmapPath 图片路径.
	 * @param startTimeUs 开始时间,以微秒为单位.
	 * @param endTimeUs	 结束时间.
	 * @return 返回一个图片图层.
	 */
	public BitmapLayer addBitmapLayer(String bitmapPath, long startTimeUs, long endTimeUs) {
		if(bitmapPath!=null){
			
			// Same flow as the Bitmap overload, but the image comes from a path.
			BitmapLayer layer=new BitmapLayer(bitmapPath,this.width,this.height, null,DrawPadUpdateMode.AUTO_FLUSH);
		    if(isOnRenderThread()){
		    	layer.initEffect();  //初始化图层.
		    	addLayerInternal(layer);
		    }else{
		    	synchronized (pendingAddLayers) {
					pendingAddLayers.add(layer); //需要添加的
				}
		    	layer.prepareDraw();
		    }
	    	layer.addDisplayTimeRange(startTimeUs, endTimeUs);
			return layer;
		}else{
			LSOLog.w("addBitmapLayer error byteBuffer is null");
		}
		return null;
	}
	
	/**
	 * 添加动图图层
	 * @param resId 资源id
	 * @param startTimeUs start time in microseconds
	 * @param endTimeUs end time in microseconds
	 * @return 动图图层
	 */
	public GifLayer addGifLayer(int resId, long startTimeUs, long endTimeUs) {
		// Uses the context to load a GIF resource; added by the same immediate or queued flow.
		GifLayer gifLayer = new GifLayer(context, resId, width, height, null, DrawPadUpdateMode.AUTO_FLUSH);
		if(isOnRenderThread()){
			gifLayer.initEffect();
			addLayerInternal(gifLayer);
		}else{
			synchronized (pendingAddLayers) {
				pendingAddLayers.add(gifLayer);
			}
			gifLayer.prepareDraw();
		}
		gifLayer.addDisplayTimeRange(startTimeUs, endTimeUs);
		return gifLayer;
	}
    /**
     * 添加动图图层
     * @param gifPath gif文件路径
     * @param startTimeUs start time in microseconds
     * @param endTimeUs end time in microseconds
     * @return 动图图层
     */
    public GifLayer addGifLayer(String gifPath, long startTimeUs, long endTimeUs) {
        GifLayer gifLayer = new GifLayer(gifPath, width, height, null, DrawPadUpdateMode.AUTO_FLUSH);
        if(isOnRenderThread()){
            gifLayer.initEffect();
            addLayerInternal(gifLayer);
        }else{
            synchronized (pendingAddLayers){
                pendingAddLayers.add(gifLayer);
            }
            gifLayer.prepareDraw();
        }
        gifLayer.addDisplayTimeRange(startTimeUs, endTimeUs);
        return gifLayer;
    }
	
	/**
	 * 添加一个绘图图层
	 *
	 * @return 返回一个绘图图层
	 */	
	public CanvasLayer addCanvasLayer(){
		// Canvas layers get no display time range.
		CanvasLayer layer=new CanvasLayer(this.width,this.height, null,DrawPadUpdateMode.AUTO_FLUSH);
		if(isOnRenderThread()){
			layer.initEffect();  //初始化图层.
			addLayerInternal(layer);
		}else{
			synchronized (pendingAddLayers) {
				pendingAddLayers.add(layer); //需要添加的
			}
			layer.prepareDraw();
		}
		return layer;
	}
	/**
	 * 添加一个数据图层
	 * @param dataWidth data width
	 * @param dataHeight data height
	 * @param startTimeUs start time in microseconds
	 * @param endTimeUs end time in microseconds
	 * @return data layer
	 */
	public DataLayer addDataLayer(int dataWidth,int dataHeight, long startTimeUs, long endTimeUs) {
		DataLayer layer=new DataLayer(dataWidth,dataHeight,this.width,this.height, null,DrawPadUpdateMode.AUTO_FLUSH);
	    if(isOnRenderThread()){
	    	layer.initEffect();  //初始化图层.
	    	addLayerInternal(layer);
	    }else{
	    	synchronized (pendingAddLayers) {
				pendingAddLayers.add(layer); //需要添加的
			}
	    	layer.prepareDraw();
	    }
    	layer.addDisplayTimeRange(startTimeUs, endTimeUs);
		return layer;
	}
	
	/**
	 * 添加一个YUV图层
	 * YUV图层用来显示YUV数据
	 * 
	 * @param yuvWidth YUV数据源的宽度
	 * @param yuvHeight YUV数据源的高度
	 * @param startTimeUs start time in microseconds
	 * @param endTimeUs end time in microseconds
	 * @return yuv layer
	 */
	public YUVLayer addYUVLayer(int yuvWidth,int yuvHeight, long startTimeUs, long endTimeUs) {
		// YUV layers use initResources on the render thread and prepareSource on the caller thread
		// instead of initEffect and prepareDraw.
		YUVLayer layer=new YUVLayer(context,yuvWidth,yuvHeight,this.width,this.height, null,DrawPadUpdateMode.AUTO_FLUSH);
	    if(isOnRenderThread()){
	    	layer.initResources();  //初始化图层.
	    	addLayerInternal(layer);
	    }else{
	    	synchronized (pendingAddLayers) {
				pendingAddLayers.add(layer); //需要添加的
			}
	    	layer.prepareSource();
	    }
    	layer.addDisplayTimeRange(startTimeUs, endTimeUs);
		return layer;
	}

	/**
	 * Add a video layer to the DrawPad container.
	 *
	 * @param option       video option
	 * @param startTimeUs  start timestamp in microseconds
	 * @param endTimeUs    end timestamp in microseconds
	 * @param anchorLeft
	 * @param anchorRotate
	 */
	public VideoFrameLayer addVideoLayer(LSOVideoOption option, long startTimeUs, long endTimeUs, boolean anchorLeft, boolean anchorRotate) {
		// Unlike the other adders, this one works only while running, i.e. after setup() has
		// prepared the encoder.
		if (!running) {
			LSOLog.e("addVideoLayer error.  isRunning is  false ");
			return null;
		}
		VideoFrameLayer layer = new VideoFrameLayer(context, option.getWidth(), option.getHeight(), this.width, this.height, null, DrawPadUpdateMode.AUTO_FLUSH);
		layer.applyVideoOption(option);
		// anchorLeft and anchorRotate are passed through unchanged to setNeedsDraw and
		// setHoldFrame.
		layer.setNeedsDraw(anchorLeft);
		layer.setHoldFrame(anchorRotate);
		if (isOnRenderThread()) {
			layer.initEffect();
			addLayerInternal(layer);
		} else {
			synchronized (pendingAddLayers) {
				pendingAddLayers.add(layer);  //需要添加的图层
			}
			layer.prepareDraw();
		}

		/**
		 * 做一次帧率计数对比
		 */
		if( (option.mediaInfo.vFrameRate<=31) &&  (option.mediaInfo.vFrameRate>=20)){   //帧率在20到31之间时才计入.
			int fRate=option.mediaInfo.vFrameRate;
			if((option.mediaInfo.vFrameRate+0.5f)>45){
				fRate=fRate/2;
			}
			frameRateSum = frameRateSum + fRate;
			frameRateCount++;
		}
		// Audio is added only when the source has audio and the volume is positive. The end is
		// clipped to cutEndUs: an endTimeUs of 10s with a cutEndUs of 8s uses 8s.
		if (option.mediaInfo.hasAudio() && option.audioVolume>0) {
			long endT=(endTimeUs>option.cutEndUs) ? option.cutEndUs:endTimeUs;
			AudioLayer alayer = this.audioLayerManager.addAudioLayer(option.mediaInfo.filePath, startTimeUs, option.cutStartUs, endT);  //设置播放的时间段.
			if(alayer!=null)
			{
				alayer.setLooping(option.looping);
				alayer.setVolume(option.audioVolume);
			}
		}
		layer.addDisplayTimeRange(startTimeUs, endTimeUs);
		return layer;
	}
    /**
     * 添加一个MV图层到容器中
     * @param color  本地MV色彩文件路径
     * @param alpha  本地MV透明文件路径
     * @param startTimeUs  起始时间
     * @param endTimeUs 结束时间
     * @param mute   是否静音 ,true, 就不会添加到音频混音列表中. 
     * @return  返回MV图层
     */
    public MVCacheLayer addMVLayer(String color,String alpha,long startTimeUs, long endTimeUs, boolean mute){
    	if((color!=null) && (alpha!=null)){
    		
    		MVCacheLayer layer=new MVCacheLayer(color,alpha,this.width,this.height, DrawPadUpdateMode.AUTO_FLUSH);
    		if(isOnRenderThread()){
    			layer.initEffect();  //初始化图层.
    			addLayerInternal(layer);
    		}else{
    			synchronized (pendingAddLayers) {
        			pendingAddLayers.add(layer); //需要添加的
        		}
        		layer.prepareDraw();
        	}
    		
    	  // The MV audio starts at source time 0 and is given a length of endTimeUs-startTimeUs; a
    	  // range from 2s to 5s passes 3s. It is looped.
    	  if( layer.mediaInfo.hasAudio() && (!mute))
    	  {
    		AudioLayer alayer=  this.audioLayerManager.addAudioLayer(layer.mediaInfo.filePath,startTimeUs,0,endTimeUs-startTimeUs);
          	if(alayer!=null){
          		alayer.setLooping(true);
          	}
    	  }
    	  layer.addDisplayTimeRange(startTimeUs, endTimeUs);
      		return layer;
    	}
    	return null;
    }
    /**
     * 设置图层置于底层
     * @param layer 图层
     */
    public void bringToBack(Layer layer) {
        // Only the last request before the next render pass is applied.
        synchronized (renderLock) {
            bringToBackLayer = layer;
        }
    }

    /**
     *   设置图层置于顶层
     * @param layer
     */
    public void bringToFront(Layer layer) {
        synchronized (renderLock) {
        	bringToFrontLayer = layer;
        }
    }
   
    /**
     * DrawPad容器取消执行操作,必须是在另外一个线程中运行
     */
	public void cancel(){
		 // Blocks until run() gives its final signal after cleanup. If not running, it only clears
		 // the flag.
		 if( running){
			 cancelled=true;
			 running=false;
			 waitForFrame();
		 }
		 running=false;
	 }
    /**
     *
     * 改变图层的位置,(即:图层的顺序)
     * @param layer 待位移的图层对象.
     * @param index 需要位移的index.
     */
	public void changeLayerPosition(Layer layer, int index) {
		// Ignored while another reorder or swap is still pending.
		synchronized (renderLock) {
            if (pendingPositionChange == null) {
            	pendingPositionChange = new LayerPositionChange(layer, index);
            }
        }
	}
	/**
	 * 获取当前DrawPad容器中的图层个数.
	 * @return 返回图层的总数.
	 */
	public int getLayerSize() {
		if(layers!=null){
		   return layers.size();
		}
		return 0;
	}
	/**
	 * 是否在运行中
	 * @return 返回是否运行中.
	 */
	public boolean isRunning() {
		return running;
	}
    
	/**
	 * 停止运行, 并等待线程结束.
	 */
	@Override
	public void release(){
		 // Stops and waits like cancel(), but without setting cancelled, so the encoded output is
		 // still completed and reported.
		 if( running){
			 running=false;
			 waitForFrame();
		 }
		 running=false;
	}

	/**
	 * 移除所有图层.
	 */
	public void removeAllLayer() {
		// Only sets a flag; the render thread releases the layers on its next pass.
		synchronized (pendingRemoveLayers) {
			removeAllPending=true;
		}
	}
	/**
	 * 移除指定的图层.
	 * @param layer 需要移除的图层
	 */
	public void removeLayer(Layer layer){
		if (layer != null) {
			// setEnded runs at once on the caller's thread, while the GL release waits for the
			// render thread.
			layer.setEnded();
            synchronized (pendingRemoveLayers) {
            	pendingRemoveLayers.add(layer);
            }
        }
	}

	@Override
	public void run() {

		try{
			
			    // Pad size adjustment happens on the render thread before the encoder is prepared.
			    // Layers created earlier keep the sizes they were given.
			    if(checkDrawPadSize){
					width=DrawPadUtil.checkSize(width);
					height=DrawPadUtil.checkSize(height); 
				}
				renderThread=Thread.currentThread();

				// The bitrate is checked when checking is enabled or when it was set to 0.
				if(checkBitRate || encodeBitrate==0){
					encodeBitrate= DrawPadUtil.checkBitRate(width * height,encodeBitrate);
				}
				
				videoExecutor = new VideoExecutor();
				videoExecutor.create();
               	outputPath=FileUtil.newVideoTempPath();
               	
               	// The encoder is prepared at 25 fps unless a rate was set. The rate averaged later
               	// changes only the timestamp step.
               	int runFrameRate=0;
				if(drawPadFrameRate==0){
					runFrameRate=25;
				}else{
					runFrameRate=drawPadFrameRate;
				}
				
				started=this.videoExecutor.prepare(width, height,encodeBitrate,runFrameRate,  outputPath);
				// On prepare failure this signals so setup() returns; start() will then return
				// false.
				if(!started)
				{
					signalFrame();
					return ;
				}
				
				DrawPadUtil.markStart("DrawPadAllExecute2");
				videoExecutor.begin();
				
				GLUtil.setClearColor(0.0f, 1.0f);
				GLUtil.clear(GLES30.GL_COLOR_BUFFER_BIT);
				
				// running is set before signalling, so setup() returns with the pad already
				// accepting video layers.
				running=true;
                started=true;
                signalFrame();
               
			    drawPadRender.setSize(width, height);
			    drawPadRender.bind();
			    
			    LayerShader.initLayer();
			    currentTimeUs=0;
			    
			    //在调用start()之前,一直处理图层的添加和移除.
			    while(keepWaiting && running){
			    	prepareLayers();
				    applyPendingChanges();
			    }
			 
			    // Audio is prepared after the waiting loop, so audio layers added before start()
			    // are included.
			    if(audioLayerManager!=null){
			    	hasAudioTrack=audioLayerManager.prepare();
			    }
			   
			    if(running){
			      if( this.videoExecutor!=null && (!this.videoExecutor.isStarted())){ 
			    	this.videoExecutor.start();
			       }
			    }
				// Applies the averaged video-layer frame rate only when the caller set none.
				if(frameRateSum>0 && frameRateCount>0){
					if(drawPadFrameRate==0){   //如果用户不设置才自动设置.
						drawPadFrameRate=frameRateSum/frameRateCount;
					    LSOLog.d("set DrawPadAllExecute2 frame rate is :" + drawPadFrameRate);
					}
				}
			    //一直渲染到片长结束
			    while(running && (currentTimeUs<=durationUs)){
			    	prepareLayers();
				    applyPendingChanges();
				
				   if(layers.size()>0){
					    updateVideoLayers();
					    renderFrame();
					    
					    // A -2 encoder state after the first frame is reported as -101 and ends
					    // the loop.
					    if(this.videoExecutor!=null && !waitingFirstFrame && this.videoExecutor.checkEncodeState()==-2){
							notifyError(-101);
							running=false;
					    }
					    
					    frameCount++;
					    
					    if(drawPadFrameRate!=0){
					      // frameCount is long, so the product does not overflow int. Example at
					      // 30 fps: frame 1 gives 33333us.
					      currentTimeUs=1000000*frameCount/drawPadFrameRate;
					    }else{
						  currentTimeUs=1000000*frameCount/25;
					    }
					}else{ 
						// With no layers the loop sleeps 2ms and time does not advance.
						DrawPadUtil.sleep(2);   //让OPENGL线程休息
						if(layers.size() == 0){
							emptyLoopCount++;
							if(emptyLoopCount/2000==0){
								LSOLog.w("drawpad container is not Run.  no layer..");
								}
						}
					}
			    }
			    
			   /**
			    * 释放所有的资源.
			    */
			  LayerShader.releaseLayer(); 
			  if(this.videoExecutor!=null){
				   // The encoder is finished before the layers are released and the encoder is
				   // freed.
				   videoExecutor.finish();
			    }
			  
			  releaseLayers();
			    
			   if(this.videoExecutor!=null)
			   {
				   videoExecutor.release();
				   videoExecutor=null;
			   }
			   running=false; 
			   // A cancelled run deletes the video and releases any prepared audio, and reports
			   // nothing.
			   if(cancelled){
				   FileUtil.deleteFile(outputPath);
				   if(hasAudioTrack && audioLayerManager!=null){
						audioLayerManager.release();
						audioLayerManager=null;
						hasAudioTrack=false;
					  }
			   }else{
				  // Audio is finished and then muxed into a new file. If muxing fails, the
				  // video-only output is reported instead; the audio temp file is deleted in both
				  // cases.
				  if(hasAudioTrack){  
						audioLayerManager.finish();
						
						String newpathnameTemp= FileUtil.newVideoTempPath();
						String tempFilePath=tempVideoPath;
						
						if(muxAudioVideo(outputPath,tempFilePath,newpathnameTemp)){  //执行成功, 
							FileUtil.deleteFile( outputPath); //则用合成后的文件.
							FileUtil.deleteFile( tempFilePath);
						}else{
							FileUtil.deleteFile( tempFilePath);
							newpathnameTemp=outputPath;
						}
					
						notifyCompleted(newpathnameTemp);
					}else{
						 notifyCompleted(outputPath);
					}
			   }
			    
			    DrawPadUtil.markEnd("DrawPadAllExecute2");
			  // Final signal that unblocks cancel() or release().
			  signalFrame();  
			    
		  }catch(Exception e){
           
			// On any exception, resources are released, the output is deleted, -101 is reported,
			// and a signal is sent so waiting callers return.
			LSOLog.e("DrawPad run is error!!!");
			
			LayerShader.releaseLayer(); 
			 releaseLayers();
			try{
				 if(this.videoExecutor!=null)
				   {
					   videoExecutor.release();
					   videoExecutor=null;
				   }
				}catch(Exception e1){
					e1.printStackTrace();;
				}
			 FileUtil.deleteFile( outputPath); //删除视频文件.
			 running=false;
			 started=false;
			 notifyError(-101);
			 signalFrame();
			 e.printStackTrace();;
			
		  }
        
	}
	/**
	 *  设置DrawPad的帧率,默认为0.
	 * <br>
	 * 如果不设置[默认为0],那么根据添加的视频图层的帧率自动设置.<br>
	 * 只接受15到30之间的值.
	 * @param frameRate 帧率.
	 */
	public void setDrawPadFrameRate(int frameRate){
		// Values outside 15 to 30 are ignored, leaving the previous rate.
		if((frameRate<=30) && (frameRate>=15)){
			this.drawPadFrameRate =frameRate;
		}
	}
	/**
	 *
	 * @param rate  设置编码比特率.运行中设置无效.
	 */
	public void setEncodeBitrate(int rate){
		// Ignored while running, because the encoder is already prepared.
		if(!running){
		  this.encodeBitrate=rate;
		}
	}
	/**
	 * 不检查码率.<br>
	 * 默认会检查码率;
	 */
	 public void setNotCheckBitRate(){
		 this.checkBitRate=false;
	 }
	 /**
	  *  不检查宽高.<br>
	  *  默认是检查宽高的.
	 */
	 public void setNotCheckDrawPadSize(){
		 this.checkDrawPadSize=false;
	 }
	 
	 /**
	  * 启动线程
	  */
	 public void setup(){
		 // frameReady is reset before the thread starts, so an old signal cannot release this wait
		 // early. The call then blocks until run() signals success or failure.
		 if(!running){
			 keepWaiting=true;
			 synchronized (frameSignalLock) {
				 frameReady=false;
			 }
			 new Thread(this).start();  //启动DrawPadExecute所在的线程.
				
			 waitForFrame();  //等待上面线程初始化完成.
		 }
	 }
	/**
	 * 开始渲染.
	 * @return 是否已成功启动.
	 */
	public boolean start(){
		// Ends the pre-start loop only when running. The result reflects whether the encoder was
		// prepared.
		if(running){
			keepWaiting=false;  
		}
		return started;
	}
    /**
     * 交换图层的位置
     * @param layerA 图层1
     * @param layerB 图层2
     */
	public void swapTwoLayerPosition(Layer layerA, Layer layerB) {
		// Shares the single pending slot with changeLayerPosition, so it is ignored while another
		// request is pending.
		synchronized (renderLock) {
            if (pendingPositionChange == null) {
            	pendingPositionChange = new LayerPositionChange(layerA, layerB);
            }
        }
	}
	
}

/*
 * Edits one video on a background thread. The constructor probes the input and rejects frames that
 * are too large or in an unsupported pixel format. Setters record crop, scale, cut, bitrate,
 * frame-extraction and volume options, and the layer and filter methods create a
 * VideoOneDoRenderer on demand. start() either hands the input path straight back when nothing
 * needs doing, or launches run(). run() picks an audio route (an AudioPadRunnable mix, a
 * background AudioPadStartThread, or a volume-adjusted copy), starts an ExtractFrameRenderer or
 * the VideoOneDoRenderer, merges the audio into the rendered video and deletes intermediate files.
 * Outcomes are posted to an EventHandler, and cancel() and release() block on the lock/signaled
 * latch until run() calls signal().
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoOneDoRunnable implements Runnable {

	/**
	 * Set by start() before the worker thread starts and cleared by run() or release(); cancel()
	 * and release() only wait for the latch while this is true.
	 */
	private boolean running;
	/**
	 * When set, run() skips the audio merge and the final progress post, but it still deletes
	 * intermediate files and signals.
	 */
	private boolean cancelled;
	
	private BoxMediaInfo mediaInfo;

	private EventHandler eventHandler;
	
	private VideoOneDoRenderer videoRenderer;
	/**
	 * Length of the video in microseconds, computed as vDuration times 1,000,000; for example 12.5
	 * becomes 12,500,000.
	 */
	private long originalDuration;
	/**
	 * Length of the kept span in the same unit. It starts as the whole video and is narrowed by
	 * setCutDuration(). It is the divisor for progress percentages and sets the length of the
	 * audio pad.
	 */
	long cutDuration;

	long cutStart;
	private boolean cutEnabled;
	private boolean cropEnabled;
	private int cropX;
	private int cropY;
	private int cropWidth;
	private int cropHeight;
	
	private Context context;
	private Thread thread;

	private AudioPadRunnable audioPad;

	private AudioLayer audioLayer;

	
	/**
	 * Intermediate outputs that run() deletes at the end, except any entry equal to inputPath.
	 */
	private ArrayList tempFiles;
	private ExtractFrameRenderer extractFrameRenderer;
	String inputPath;
	String audioPath;
	String outputPath;

	/**
	 * Zero means no frame extraction; any positive value makes isNeedDoVideo() true.
	 */
	private int extractFrameTime;
	
	private float extractFrameScale;


	/**
	 * 1.0 leaves the original audio untouched and 0 drops it; the constructor forces 0 when the
	 * input has no audio track.
	 */
	float videoVolume;

	OnLanSongSDKErrorListener errorListener;

	OnLanSongSDKProgressListener progressListener;

	OnLanSongSDKCompletedListener completedListener;
	
	private int bitrate;
	private boolean bitrateSet;
	
	private boolean editMode;
	
	private int scaleWidth;
	private int scaleHeight;


	/**
	 * Zero keeps the renderer's own default; a positive value is passed to setBitrate() on
	 * whichever renderer runs.
	 */
	private int encoderBitRate;
	
	long progress;

	public VideoOneDoRunnable(Context context, String srcPath)  throws Exception
	{
		outputPath = null;
		cancelled = false;
		cutStart=0;
		cutEnabled = false;
		cropEnabled = false;
		bitrate = 0;
		bitrateSet = false;
		editMode = false;
		encoderBitRate=0;
		extractFrameTime=0;
		extractFrameScale=1.0f;
		videoVolume=1.0f;
		extractFrameRenderer = null;
		videoRenderer =  null;
		tempFiles = new ArrayList();
		progress = 0;
		
		this.context = context;
		this.inputPath = srcPath;

		mediaInfo = new BoxMediaInfo(srcPath);
		boolean succ=mediaInfo.prepare();
		if(!succ ||  !mediaInfo.hasVideo()){
			throw new FileNotFoundException(" input path is not found.mediaInfo is:"+mediaInfo.toString());
		}
		
		// Frames of at least 2880×2880 = 8,294,400 pixels are rejected; 3840×2160 is exactly
		// 8,294,400, so it is rejected as well.
		if((mediaInfo.getWidth()*mediaInfo.getHeight()) >= (2880*2880))
		{
			throw new Exception("current not support video Size.:" + mediaInfo.toString());
		}

		// Accepts yuv420p or yuvj420p, or an h264 stream whose pixel format could not be read; the
		// empty branch lets these through and every other case throws.
		if((mediaInfo.vPixelFmt!=null && "yuv420p".equals(mediaInfo.vPixelFmt)) 
				|| (mediaInfo.vPixelFmt!=null && "yuvj420p".equals(mediaInfo.vPixelFmt))  
				|| (mediaInfo.vPixelFmt==null && "h264".equals(mediaInfo.vCodecName))
				){
		}else{
			throw new Exception("current not support this color format.:" + mediaInfo.toString());
		}


		// Both values start equal, so without setCutDuration() the whole video is kept.
		originalDuration = (long)(mediaInfo.vDuration * 1000.0f *1000.0f);
		cutDuration = (long)(mediaInfo.vDuration * 1000.0f *1000.0f);
		
		if(!mediaInfo.hasAudio()){
			videoVolume=0.0f; //如果没有音轨,强行设置音量为0.
		}

		// Prefers the calling thread's Looper, then the main Looper; if neither exists,
		// eventHandler stays null and every post method does nothing.
		Looper looper; // 找到一个Looper.
		if ((looper = Looper.myLooper()) != null) {
			eventHandler = new EventHandler(this, this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			eventHandler = new EventHandler(this, this, looper);
		} else {
			eventHandler = null;
		}
		
	}
	

	
	/**
	 * 如果有事件Handler,则向其发送带参数的事件.
	 * @param type
	 */
	private void postMessageWithArg(int type) {
		if (eventHandler != null) {
			// Progress posts use this same what-code with arg1 left at 0, so arg1 alone tells an
			// error code apart from progress.
			Message msg = eventHandler.obtainMessage(MSG_WHAT_MESS);
			msg.arg1 = type; 
			eventHandler.sendMessage(msg);
		}
	}
	
	/**
	 * A one-shot latch: start() clears signaled before launching the thread, run() sets it through
	 * signal(), and cancel() and release() wait on it.
	 */
	private final Object lock = new Object();
	private volatile boolean signaled = false;
	/**
	 * The flag is cleared by start(), so a signal() from the current pass releases the wait, even
	 * one issued before this call. The 500 ms timeout only re-checks the flag; it never ends the
	 * wait by itself.
	 */
	private void waitForSignal() {
		synchronized (lock) {
			while (!signaled) {
				// Wait for a signal
				try {
					lock.wait(500);
				} catch (final InterruptedException e) {
				}
			}
		}
	}

	private void signal() {
		synchronized (lock) {
			signaled = true;
			// notify() wakes only one waiter; any other waiter sees the flag at its next 500 ms
			// timeout.
			lock.notify();
		}
	}
	
	/**
	 * 取消掉 and wait完成.
	 */
	public void cancel() {
	    // Only one renderer is released, whichever exists, and only while running. While running,
	    // the call then blocks until run() reaches signal().
	    cancelled = true;

	    // Release the currently running renderer
	    if(extractFrameRenderer != null && running) {
	    	extractFrameRenderer.cancelProcessing();
	    	extractFrameRenderer.release();
	    	extractFrameRenderer = null;
	    }else if(videoRenderer!=null && running){
	    	videoRenderer.cancelProcessing();
	    	videoRenderer.release();
	    	videoRenderer = null;
	    }

	    // Wait until we're really finished
	    if(running){
	    	waitForSignal();
	    }
	
	    LSOLog.d("VideoOneDoRunnable canceled...");
	}

	
	/**
	 * 关闭所有. cancel掉
	 */
	public void release() {
		// When running, this clears running itself and sets cancelled so run() skips the merge,
		// then waits. Renderers are released only after the wait, whereas cancel() releases them
		// before waiting.
		if(running){
			cancelled = true;
			running=false;
			waitForSignal();
		}
		
		if(extractFrameRenderer!=null){
			extractFrameRenderer.release();
			extractFrameRenderer = null;
		}else if(videoRenderer!=null){
			videoRenderer.release();
			videoRenderer = null;
		}
		
	}
	
	/**
	 * 抽动的帧.如果没有抽帧,或抽取没有进行完成.返回null
	 * @return
	 */
	public Bitmap getExtractFrame(){
		// Returns null once cancel() or release() has dropped the renderer.
		if(extractFrameRenderer!=null){
			return extractFrameRenderer.getExtractFrame();
		}else if(videoRenderer!=null){
			return videoRenderer.getExtractFrame();
		}
		return null;
	}
	
	/***
	 * 是否正在运行
	 * @return
	 */
	public boolean isRunning(){
		return this.running;
	}
	/**
	 * 返回所有资源文件等的详细参数信息.
	 * @return
	 */
	public BoxMediaInfo getMediaInfo(){
		return mediaInfo;
	}
	/**
	 * 是否需要处理视频.
	 * 设置了编辑模式、编码码率、裁减区域、缩放、时间剪切、抽帧,或者添加了图层时,需要处理.
	 * 
	 * @return
	 */
	private boolean isNeedDoVideo(){
		
        	// Any existing videoRenderer counts, so one layer, filter or mask call is enough to
        	// force video processing.
        	return !(!editMode && encoderBitRate==0 && !cropEnabled && scaleWidth==0 && scaleHeight==0 && !cutEnabled && videoRenderer==null && extractFrameTime==0);
	}
	

	private void postProgressMessage(){
		if (eventHandler != null) {
			Message msg = eventHandler.obtainMessage(MSG_WHAT_MESS);
			eventHandler.sendMessage(msg);
		}
	}

	protected final void postEventMessage() {
		if (eventHandler != null) {
			eventHandler.sendMessage(eventHandler.obtainMessage(MSG_WHAT_COMPLETE));
		} else {
			LSOLog.w(" event handler is null. send messege error.");
		}
	}

	/**
	 * 通知外部错误监听.
	 */
	static void notifyError(VideoOneDoRunnable runnable, int code) {
		OnLanSongSDKErrorListener listener = runnable.errorListener;
		if (listener != null) {
			listener.onLanSongSDKError(code);
		}
	}

	/**
	 * 通知外部进度监听, 百分比按剪切后的时长计算.
	 */
	static void notifyProgress(VideoOneDoRunnable runnable) {
		OnLanSongSDKProgressListener listener = runnable.progressListener;
		if (listener != null) {
			long current = runnable.progress;
			// The multiplication by 100L is done first in long arithmetic; for example progress
			// 3,000,000 with cutDuration 12,000,000 gives 100 × 3,000,000 / 12,000,000 = 25.
			listener.onLanSongSDKProgress(current, (int) (100L * current / runnable.cutDuration));
		}
	}

	/**
	 * 通知外部完成监听.
	 */
	static void notifyCompleted(VideoOneDoRunnable runnable) {
		OnLanSongSDKCompletedListener listener = runnable.completedListener;
		if (listener != null) {
			listener.onLanSongSDKCompleted(runnable.outputPath);
		}
	}
	
	@Override
	public void run() {
		
		try{
			String videoPath = inputPath; 
		
	        // audioPath defaults to the input itself when it has audio; it stays null otherwise,
	        // which disables the merge unless an audio pad supplies a path.
	        if(mediaInfo.hasAudio()){
	        	audioPath = inputPath;
	        }
	        
	        boolean videoAddAudio = false;
	        
	        // There are three exclusive audio routes: the audio pad when any audio layer was
	        // added; a background thread when a cut is set and the original audio is audible;
	        // otherwise a volume-adjusted copy.
	        if(audioPad!=null){
	        	videoAddAudio = true;
	        	
	        	if(audioLayer!=null){
	        		// Reapplies the current volume here, because setVideoVolume() may have been
	        		// called after ensureAudioPad() created this layer.
	        		audioLayer.setVolume(videoVolume);
	        	}
	        	
	        	if(audioPad.mainAudioLayer!=null){ 
	        		audioPad.mainAudioLayer.setAudioPadCompletedListener(new AudioPadCompletedListener(audioPad));
	        		audioPad.mainAudioLayer.start();
	        	}
	        
	        }else if(cutEnabled && mediaInfo.hasAudio() && videoVolume!=0.0f){
	        	// This thread runs alongside the video rendering and is joined before the merge.
	        	thread = new Thread(new AudioPadStartThread(this));
	        	thread.start();
	        	videoAddAudio = true;
	        }
	        else if(videoVolume>0) {
	        	//只是调整音量.
	        	videoAddAudio= true;
	        	// A volume copy is made here only when the video is also re-rendered; the
	        	// audio-only case is handled further down by writing the adjusted file straight to
	        	// outputPath.
	        	if(videoVolume!=1.0f && isNeedDoVideo()){
	        		String adjusted = AudioMerger.adjustVolume(inputPath,videoVolume);
	        		if(adjusted!=null){
	        			audioPath = adjusted;
	        			tempFiles.add(adjusted);
	        		}
	        	}
			}
	        
	        boolean needDoVideo = isNeedDoVideo();
	        
	        
	        // With no video work, an audio pad only gets a progress listener and continues to the
	        // merge. A non-unity volume instead makes the adjusted file the final output, and
	        // run() returns early after posting progress and signalling.
	        if(!needDoVideo){
	        	if(audioPad!=null){
		        	AudioPadProgressListener listener = new AudioPadProgressListener(this);
		        	
		        	if(audioPad.mainAudioLayer!=null){
		        		audioPad.mainAudioLayer.setAudioPadProgressListener(listener);
		        	}
		        }else if(videoVolume!=1.0f) { //不需要处理视频,只需要处理音频.

		        	AudioMerger audioMerger=new AudioMerger();
		        	if(videoVolume==0.0f){
		        		outputPath = AudioMerger.adjustVolume(inputPath);
		        	}else{
		        		outputPath = AudioMerger.adjustVolume(inputPath,videoVolume);
		        	}

		        	// running is cleared before signal(), so a woken cancel() or release() sees
		        	// the run as finished.
		        	running=false;
		        	postProgressMessage();
		        	signal();
		        	return;
		        }

	        }
	        else{
               
	        	/***
	        	 * 把宽高对齐到16的整数倍.
	        	 */

	        	
	        	if(scaleWidth>0 && scaleHeight>0) {
	        	    
	        		// Rounds each side to the nearest multiple of 16: 1000 gives 1000/16 + 0.5 =
	        		// 63, so 63 × 16 = 1008.
	        		scaleWidth=((int)(scaleWidth/16.0f+0.5f))<<4;
	        		scaleHeight=((int)(scaleHeight/16.0f+0.5f))<<4;
	        		
	        	}else if (cropWidth>0 && cropHeight>0
	        			&& ((cropWidth%16)!=0 || (cropHeight%16)!=0)){
     	        		scaleWidth=((int)(cropWidth/16.0f+0.5f))<<4;
     	        		scaleHeight=((int)(cropHeight/16.0f+0.5f))<<4;
	        	
	        	}else{
	        		
	        		// The check is on pixel count, so 1920×1080 and 1080×1920 keep their size even
	        		// though 1080 is not a multiple of 16; 720×1278 would become 720×1280.
	        		if( ((mediaInfo.getWidth()*mediaInfo.getHeight()) != (1920*1080)) ){
	        		
			        	if((mediaInfo.getWidth()%16)!=0 || (mediaInfo.getHeight()%16)!=0){
			        		scaleWidth=((int)(mediaInfo.getWidth()/16.0f+0.5f))<<4;
			        		scaleHeight=((int)(mediaInfo.getHeight()/16.0f+0.5f))<<4;
			        	}
	        		}
	        	}
		        
		        if(videoRenderer==null){ // 这里可能被编辑了一些参数,所以不等于空了
		        	// With no renderer created by a layer call and GPU support available,
		        	// ExtractFrameRenderer does the work; otherwise a fresh VideoOneDoRenderer
		        	// goes through configureRenderer().
		        	if(GpuSupport.isSupported()){
	        	
		        		extractFrameRenderer = new ExtractFrameRenderer(context,mediaInfo);
			        	if(editMode)
			            	extractFrameRenderer.setEditMode();
			        	
			        	/*
			        	 * 默认为编码器本身的码率
			        	 */
			        	if(encoderBitRate>0){
			        		extractFrameRenderer.setBitrate(encoderBitRate);
			        	}
			        	
						if(cropEnabled){
							extractFrameRenderer.setCrop(cropX, cropY, cropWidth, cropHeight);
						}
						
						if(scaleWidth>0 && scaleHeight>0){
							extractFrameRenderer.setScale(scaleWidth, scaleHeight);
						}
	            	
						if (cutEnabled) {
			            	// The renderer takes an absolute end time: a start of 2,000,000 and a
			            	// cutDuration of 5,000,000 give the range 2,000,000 to 7,000,000.
			            	extractFrameRenderer.setCutRange(cutStart, cutStart + cutDuration);
	
						}
						
						if(extractFrameTime >0){
							extractFrameRenderer.setExtractFrame(extractFrameTime, extractFrameScale);
						}
			        	
			        	// The completion listener is attached before prepare() and
			        	// startProcessing(), the same order configureRenderer() uses.
			        	extractFrameRenderer.completedListener = new ExtractFrameCompletedListener(this);
			        	extractFrameRenderer.prepare();
			        	extractFrameRenderer.startProcessing();
			  
		        	}else{
		        		ensureRenderer();
		        		configureRenderer();
		        	}
	        	}else {
	        		configureRenderer();
				}
		        
		        // videoRenderer is checked first. Its output is queued for deletion and is only
		        // kept if it becomes the final output.
		        if(videoRenderer!=null){
		        	videoPath = videoRenderer.getOutputPath();
        		}else if(extractFrameRenderer!=null){
        			videoPath = extractFrameRenderer.getOutputPath();
        		}		   
		        
	        	tempFiles.add(videoPath); 
	        }
	        
	        
	        if(audioPad!=null){
	        	audioPath = audioPad.getOutputPath();
	        	tempFiles.add(audioPath);
	        }
	        else if(thread!=null){
	        	// Joining makes sure the background audio work has finished before the merge reads
	        	// audioPath.
	        	thread.join();
	        	thread=null;

	        	tempFiles.add(audioPath);
	        }
	   
	        if (!cancelled) { 

			        // The merge needs an intended audio track and both paths. Otherwise the video
			        // file itself is the output and is taken off tempFiles so the cleanup does not
			        // delete it. A cancelled run leaves outputPath unset, so the rendered file
			        // stays queued and is deleted.
			        if(videoAddAudio && audioPath!=null && videoPath!=null){
				            outputPath = TempFileNamer.createTempPath();
				            AudioMerger.mergeAudio(videoPath, audioPath,
				            		outputPath);
			        }else{	
			        	outputPath = videoPath;
			        	if(tempFiles.contains(videoPath))
			            	tempFiles.remove(videoPath);
			        }
		   
	            
	        }
	     
	        Iterator iterator = tempFiles.iterator(); 
	        String path;
	        while(iterator.hasNext()){
	          path =  (String) iterator.next();
	          // audioPath can equal inputPath and is added to tempFiles when the background thread
	          // ran, so the source file has to be skipped here.
	          if(!path.equals(inputPath)){
	        	  TempFileNamer.deleteFile(path);
	          }
	        }
	        tempFiles.clear();

			running=false;
			
	        // A cancelled run posts nothing; the caller learns that it ended because cancel()
	        // returns.
	        if (!cancelled){
	        	postProgressMessage();
	        }
	    
	        signal();
	        return;
			
		}catch(Exception e){
			// On an exception the audio pad's main layer is released and the pad dropped. The
			// runtime error code is then posted and the latch released so waiters wake.
			this.running=false;
			LSOLog.e("VideOneDo catch error.",e);
	        if(this.audioPad!=null){
	        	if(audioPad.mainAudioLayer!=null){
	        		audioPad.mainAudioLayer.release();
	        		audioPad.mainAudioLayer = null;
	        	}
	        	this.audioPad= null;
	        }
	        postMessageWithArg(HANDLE_MESS_RUNTIME_ERROR);
	        signal();
		}
		
	}
	


	private static final int HANDLE_MESS_RUNTIME_ERROR = -101;
	
	/**
	 * What-codes for eventHandler messages; the error, renderer-error and progress posts all use
	 * MSG_WHAT_MESS and differ only in arg1.
	 */
	private final static int MSG_WHAT_COMPLETE=302; 
	private final static int MSG_WHAT_MESS=304; 
	
	
	/**
	 * 得到一个水印的layer, 方便外部编辑.
	 * @param bitmap
	 * @return
	 */

	public BitmapLayer setLogoBitmapLayer(final Bitmap bitmap,LSOLayerPosition layerPosition) {
		// Every layer, mask and filter method creates the VideoOneDoRenderer on demand; once it
		// exists, run() uses it instead of ExtractFrameRenderer.
		ensureRenderer();
		return videoRenderer.setLogoBitmapLayer(bitmap, layerPosition);
	}

	/**
	 * 设置一个遮罩图片
	 * 该图片将会和视频的原始帧重叠, 用于对视频的某些区域进行镂空.
	 */
	public void setMaskBitmap(final Bitmap bitmap) {
	   	ensureRenderer();
	    videoRenderer.setMaskBitmap(bitmap);
	}
	 
	 
	/**
	 * 设置视频的底色 
	 * @param bitmap  颜色设置好的bitmap
	 */
	public BitmapLayer setBackGroundBitmapLayer(final Bitmap bitmap) {
		ensureRenderer();
		return videoRenderer.setBackGroundBitmapLayer(bitmap);
	}
	/**
	 * 在视频的某个时间上增加一个覆盖层,比如m,3秒,2秒,表示在第三秒的时候,覆盖这个图片
	 * @param bitmap
	 */
	public BitmapLayer setCoverLayer(final Bitmap bitmap, final long startUs,
			final long endUs) { 
		ensureRenderer();
		return videoRenderer.setCoverLayer(bitmap, startUs,
				endUs);

	}

	public GifLayer addGifLayer(final int resId) {
		ensureRenderer();
		return videoRenderer.addGifLayer(resId);
	}
	public GifLayer addGifLayer(final String path,LSOLayerPosition layerPosition) {
		ensureRenderer();
		return videoRenderer.addGifLayer(path,layerPosition);
	} 
	public BitmapLayer addBitmapLayer(final Bitmap bitmap,final long start, final long end) {
		ensureRenderer();
		return videoRenderer.addBitmapLayer(bitmap, start,end);
	}
	public BitmapLayer addBitmapLayer(final Bitmap bitmap) {
		ensureRenderer();
		return videoRenderer.addBitmapLayer(bitmap);
	}
	public BitmapLayer addBitmapLayer(final Bitmap bitmap,LSOLayerPosition layerPosition) {
		ensureRenderer();
		return videoRenderer.addBitmapLayer(bitmap, layerPosition);
	}

	public CanvasLayer addCanvasLayer() {
		ensureRenderer();
		return videoRenderer.addCanvasLayer();
	}
	
	public void addFilter(LanSongFilter filter){
		ensureRenderer();
		videoRenderer.addFilter(filter);
	}
	public void addFilterList(List<LanSongFilter> list){
    	ensureRenderer();
    	videoRenderer.addFilterList(list);
    }


	/**
	 * 增加一个mv图. 即镂空视频背景.
	 * @param mvFilePath
	 * @param maskFilePath
	 * @return
	 */
	public MVLayer addMVLayer(final String mvFilePath,final String maskFilePath){
		ensureRenderer();
		return   videoRenderer.addMVLayer(mvFilePath, maskFilePath);
	}

	/**
	 * 增加一个mv图. 即镂空视频背景.
	 * @param mvFilePath
	 * @param maskFilePath
	 * @param isHevcMask
	 * @return
	 */
	public MVLayer addMVLayer(String mvFilePath, String maskFilePath,boolean isHevcMask){
		ensureRenderer();
		return   videoRenderer.addMVLayer(mvFilePath, maskFilePath,isHevcMask);
	}
	
	/**
	 * Builds the pad once, with the input's sample rate or 44100 if there is no audio, and the cut
	 * length in seconds (7,000,000 becomes 7.0). A later setCutDuration() does not resize it, so
	 * cut settings must come before the first audio-layer call.
	 */
	private boolean ensureAudioPad() {
		if(audioPad==null){ 
			
			int rate=44100;
			if(mediaInfo.hasAudio()){ 
				rate=mediaInfo.aSampleRate;
			}
			audioPad=new AudioPadRunnable(context,cutDuration/1000000.0f,rate);
				
			if(mediaInfo.hasAudio() && videoVolume>0){
				 // The original audio joins the mix only when it exists and is audible, and it
				 // covers just the cut span.
				 audioLayer=audioPad.addAudioLayer(inputPath,0,cutStart,cutStart+cutDuration);
				 //创建完成后,开始给予原声一个音量值,当开始合并的时候就是这个值.
				 if(audioLayer!=null){
					 audioLayer.setVolume(videoVolume);
				 }
			}
		}
		return audioPad!=null;
	}
	
	
	private boolean ensureRenderer(){
		// Created at most once; the method always reports true.
		if(videoRenderer==null){
			videoRenderer = new VideoOneDoRenderer(context,mediaInfo);
		}
		return true;
	}
	
	/**
     * 异步获取视频数据的layer.
     * @param cb
     */
	
	public void getVideoDataLayerAsync(OnLayerAlreadyListener cb){
		ensureRenderer();
		videoRenderer.setOnLayerAlreadyListener(cb);
	}

	/**
	 * 添加一个音乐层
	 * @param srcPath  音频路径
	 * @param isRepeat 是否循环
	 */
	public AudioLayer addAudioLayer(final String srcPath, boolean isRepeat) {
		
		if(ensureAudioPad()){
			AudioLayer layer = audioPad.mainAudioLayer.addAudioLayer(srcPath);
			if(layer!=null){  
				layer.setLooping(isRepeat);
			}else {
				LSOLog.e("AudioPadRunnable addAudioLayer Error.srcPath  is:"+srcPath);
			}
			return layer;
		}
		return null;
	
	}
	/**
	 * 添加一个音乐层
	 * 
	 * @param srcPath
	 * @param isRepeat
	 * @param volume
	 */
	public AudioLayer addAudioLayer(final String srcPath, boolean isRepeat,float volume){
		if(ensureAudioPad()){
			AudioLayer layer = audioPad.mainAudioLayer.addAudioLayer(srcPath);
			if(layer!=null){
				layer.setLooping(isRepeat);
				layer.setVolume(volume);
			}else {
				LSOLog.e("AudioPadRunnable addAudioLayer Error.srcPath  is:"+srcPath);
			}
			return layer;
		}
		return null;
	}
	
	/**
     * 给主音频轨添加一个音频层
     * @param srcPath
     * @param timelineUs
     * @return
     */
    public AudioLayer addAudioLayer(String srcPath , long timelineUs){
    	 
    	if(ensureAudioPad() && audioPad.mainAudioLayer!=null){
    		return  audioPad.mainAudioLayer.addAudioLayer(srcPath,timelineUs,0,-1);
    	}
    	return null;
    }
    
    /** 
     * 添加一个音频//
     * @param srcPath
     * @param timelineUs
     * @param startTimeUs
     * @param endTimeUs
     * @return
     */
    public AudioLayer addAudioLayer (String srcPath , long timelineUs, long startTimeUs , long endTimeUs) {
        
        if(ensureAudioPad()){
			 return audioPad.addAudioLayer(srcPath, timelineUs, startTimeUs, endTimeUs);
		}
		return null;
    }
	
	
	
    //设置静音
    public void setVideoMute(){
    	// Zero volume with no other work still starts the thread, and run() then writes a silent
    	// copy through the single-argument adjustVolume().
    	videoVolume=0.0f;
    }
    //设置音量
    public void setVideoVolume(float volume){
    	videoVolume=volume;
    }
    
    private static final int HANDLE_MESS_RENDERER_ERROR = 4501;
    
    /**
     * A missing renderer posts the renderer error code and returns without throwing; otherwise
     * settings are applied, the completion listener attached, then prepare() and startProcessing()
     * are called.
     */
    private void configureRenderer()throws Exception{
    	if(videoRenderer==null){
        	LSOLog.e("VideoOneDo renderer error. ==null");
        	postMessageWithArg(HANDLE_MESS_RENDERER_ERROR);
        	return ;
        }
    	if(editMode)
    		videoRenderer.setEditMode();
    	
    	//编码码率设置
    	if(encoderBitRate>0){
    		videoRenderer.setBitrate(encoderBitRate);
    	}
    	
		if(cropEnabled)
			videoRenderer.setCrop(cropX, cropY, cropWidth, cropHeight);
		
		if(scaleWidth>0 && scaleHeight>0){
			videoRenderer.setScale(scaleWidth,scaleHeight);
		}
    	
		if (cutEnabled) {
			videoRenderer.setCutRange(cutStart, cutStart + cutDuration);

		}
		if(extractFrameTime>0)
			videoRenderer.setExtractFrame(extractFrameTime, extractFrameScale);
			
		
		videoRenderer.rendererCompletedListener=new RendererCompletedListener(this);
		videoRenderer.prepare();
		videoRenderer.startProcessing();
    }

	/**
     * 视频在(x,y).且大小为(宽,高)区域内裁剪.
     * 其余部分丢弃  
     * @param x
     * @param y
     * @param width
     * @param height
     */
	public void setCropRect(int x, int y, int width, int height) {
		cropX = x;
		cropY = y;
		// Rounds down to even sizes: a width of 641 becomes 640.
		cropWidth = width/2*2;
		cropHeight = height/2*2;
		cropEnabled = true;
	}
	/**
	 * 设置要提取帧的时间戳和缩放比例.
	 * @param timeMs
	 * @param scaleFactor
	 */
	public void setExtractFrame(int timeMs,float scaleFactor){
		extractFrameTime=timeMs;
		extractFrameScale=scaleFactor;
	}
	/**
     * 对视频中的某段时间进行剪切.
     * @param start 开始时间
     * @param duration 结束时间, -1表示到视频结尾
     */
	public void setCutDuration(long start,long duration) {
		
		// A start outside [0, originalDuration) leaves the previous cutStart. The duration
		// argument is treated as an end time: with a 10,000,000 video, start 2,000,000 and
		// duration 5,000,000 give a cutDuration of 3,000,000, and -1 keeps everything from start
		// to the end.
		if(start >=0 && start < originalDuration){ 
			cutStart= start; 
		}
		if(duration==-1){
			cutDuration= originalDuration- start;
		 }else if(duration > originalDuration){
			 cutDuration= originalDuration- cutStart;
		}else{ 
			cutDuration=duration- start;
		}
		
		cutEnabled = true;
	}

	

	public void setOnVideoOneDoProgressListener(OnLanSongSDKProgressListener l)
	{
		this.progressListener=l;
	}

	public void setOnVideoOneDoCompletedListener(OnLanSongSDKCompletedListener l)
	{
		this.completedListener=l;
	}

	public void setOnVideoOneDoErrorListener(OnLanSongSDKErrorListener l)
	{
		this.errorListener=l;
	}

	
	/**
	 * 是否使用原来的码率.
	 * @param bitrate
	 * @param b
	 */
	public void setBitrate(int bitrate,boolean b) {
		bitrateSet = b; 
	}

	public void setBitrate(int bitrate){
		this.bitrate = bitrate ;
	}
	/**
	 * 从原始视频进行码率压缩
	 * @param percent[0,1] 其中1,表示原始码率;值越小,视频压缩越严重.
	 */
	public void setCompressPercent(float percent){
		// Scales the source bitrate: 4,000,000 × 0.5 gives 2,000,000.
		encoderBitRate=(int)(mediaInfo.vBitRate*percent);
	}
	
	public void setEncoderBitRate(int bitrate){
		this.encoderBitRate = bitrate ;
	}
	
	
	public void setEditModeVideo(){
		editMode = true;
	}

	
	
	/**
	 * 设置缩放信息.
	 * @param width
	 * @param height
	 */
	public void setScaleSize(int width,int height){
		scaleWidth = width;
		scaleHeight = height;
	}
	
	
	/**
	 * 开始运行
	 */
	public void start() {
		 
		// With nothing to do, the completed listener gets the input path synchronously on the
		// caller's thread; if there is no such listener, the error listener gets 4004. A second
		// start() while running is ignored.
		if(!isNeedDoVideo() && audioPad==null && videoVolume==1.0f){ 	
			if(completedListener!=null){
				completedListener.onLanSongSDKCompleted(inputPath);
			}else if(errorListener!=null){ 
				errorListener.onLanSongSDKError(4004);
			}
		}else{
			if(running==false){
				signaled = false;
				running=true;
				new Thread(this).start();
			}
		}
		
	}
	

}

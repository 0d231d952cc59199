/*
 * Renders a composition of AE json layers, MV layers, an optional background video and an optional
 * logo into an encoded video on its own thread, then adds audio. Layers and audio are added before
 * start. start derives the output size from the layers, aligns it, sets each layer's pad size,
 * launches run on a new thread and blocks on lock until run reports that the encoder is up or has
 * failed. Each pass of run draws all layers and then the logo, reads the pixels back, converts
 * RGBA to YUV, advances currentTimeUS by frameDurationUS and pushes the frame to VideoEncoder2.
 * The loop ends when the driving layer reports it is done, or when stop or cancel clears running.
 * Afterwards it releases the layers and GL, muxes audio from the AudioPad or from the background
 * media, deletes temporary files and reports progress, completion or errors. These reports go
 * either to ILSOHandleInterface or as messages to a RenderHandler bound to a looper.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Looper;
import android.os.Message;

import com.lansosdk.LanSongAe.LSOAeDrawable;
import com.lansosdk.LanSongAe.util.YuvConverter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public  class AERenderRunnable implements Runnable{
	
	
    
    private  VideoEncoder2 encoder;
    
    private Context context;
    private  GLRenderContext renderer;
    
    /**
     * One-shot handshake: start, stop and cancel clear frameReady and block in waitForFrame until
     * run calls notifyFrame. run calls it once after the encoder starts and again when the loop
     * ends or fails.
     */
    final Object lock = new Object();
     
    volatile boolean frameReady = false;
    private  boolean succeeded = false;
    
    private  ReadBuffer readBuffer;
    
    private  int width  = 0;
    private  int height = 0;
    
    private  ArrayList<Layer> layers;
    
    private  BitmapLayer logoLayer;   
    private LSOLayerPosition  logoPosition = LSOLayerPosition.LeftTop;
    
    private   int encodeBitrate; 
    
    
    /**
     * Advanced by frameDurationUS for every encoded frame, so it is the timestamp of the frame
     * being pushed; durationUS is the target length used for the progress percentage.
     */
    long currentTimeUS = 0;   
    long durationUS;   
    /**
     * The default of 25 fps gives 40,000 µs. The first AE or MV layer replaces it only while
     * durationUS is still 0, whereas addBgVideoLayer always overwrites it.
     */
    private long frameDurationUS = 1000000 / 25;
    
    private AudioPad audioPad;
    private AudioLayer mainAudioLayer; 
    private String backgroundAudioPath; 
    
    private AEVideoLayer videoLayer;   
    
    private boolean hasAudioLayer;
    
    
    private IntBuffer pixelBuffer;
    
    
	
    String  outputPath;

    String  tempAudioPath; // 暂时用于合成的音频文件路径,最后需要删除
    private String  tempVideoPath; // 暂时用于合成的视频文件路径,最后需要删除
    
    
    OnDrawPadCancelAsyncListener cancelAsyncListener;
	
    boolean running=false;
    boolean cancelled; // 调用cancel时被设置为true.
    
    
    /**
     * Allocated in run once the size is known. rgbaBuffer is row stride x height bytes, Y is w*h,
     * chroma w*h/2 and the joined frame w*h*3/2; for 720x1280 that is 921,600 + 460,800 =
     * 1,382,400 bytes.
     */
    private byte[] rgbaBuffer = null;
    private byte[] yBuffer  = null;
    private byte[] uvBuffer = null;
    private byte[] yuvBuffer= null;
    private long trimDurationUS    = 0;  // 编码器最后的时间戳, 用于裁剪音频.
    
    /**
     * When set, progress, completion and errors are called on the render thread through it instead
     * of being posted to handler.
     */
    private ILSOHandleInterface  handleInterface=null;
    
    
    private float bgRed=0.0f;
    private float bgGreen=0.0f;
    private float bgBlue=0.0f;
    
    OnAERenderProgressListener progressListener = null;    //进度监听 ,百分比 
    
    public OnAERenderCompletedListener mCompletedListener = null;   //合成完毕监听
	
    public OnAERenderErrorListener         mErrorListener = null; //出错监听
    
    private   int errorCount = 0;//出现错误的次数
    
    /**
     * 添加一个音频图层.
     * 
     * @param audioPath
     * @return
     *      返回AudioLayer对象, 不为null表示添加成功.
     */
    public AudioLayer addAudioLayer(String audioPath) {
    	
    	// The pad is created lazily. Any non-null clip sets hasAudioLayer, which is what keeps the
    	// pad alive when run starts.
    	prepareAudioPad();
    	
        if( audioPad!=null){
        	
	        AudioClip  clip = audioPad.addAudioLayer(audioPath);
	        if(clip !=null){
	            hasAudioLayer=true;
	        }
	        return clip;
        }
        else{
        	return null;
        }
    }

    /**
     * 
     * 添加一个音频图层, 可以通过startUs和endUs来切断声音.
     * 
     * 
     * @param audioPath
     * @param startUs
     * @param endUs
     * @return
     *      返回AudioLayer对象, 不为null表示添加成功.
     */
    public AudioLayer addAudioLayer(String audioPath,long startUs,long endUs) {
   	
	    prepareAudioPad();
   	
        if( audioPad!=null){
        	
	        // The source is cropped from 0 to endUs and placed at startUs in the output.
	        AudioClip  clip = audioPad.addAudioLayer(audioPath,startUs,0,endUs);
	        if(clip !=null){
	            hasAudioLayer=true;
	        }
	        return clip;
        }
        else{
        	return null;
        }
    }

    /**
     * 
     * 添加一个音频图层.
     * 
     * 
     * @param audioPath
     * @param startUs   在输出视频中插入的位置(时间戳起始位置)
     * @param cropStart 在源视频中的裁剪位线(时间戳起始位置)
     * @param durationUs  在源视频裁剪图后,需要的长度
     * 
     * @return
     *      返回AudioLayer对象, 不为null表示添加成功.
     */
    public AudioLayer addAudioLayer(String audioPath,long startUs,long cropStart,long durationUs) {
    	
    	prepareAudioPad();
    	
        if( audioPad!=null){
        	
	        // The callee takes a crop end rather than a length: cropStart 2,000,000 with
	        // durationUs 3,000,000 gives an end of 5,000,000.
	        AudioClip  clip = audioPad.addAudioLayer(audioPath,startUs,cropStart, cropStart+ durationUs);
	        if(clip !=null){
	            hasAudioLayer=true;
	        }
	        return clip;
        }
        else{
        	return null;
        }
    }

    private  void prepareAudioPad() {
        // Only the first call builds the pad, so the main audio comes from whatever
        // backgroundAudioPath holds at that moment.
        if(  audioPad==null ){
        	audioPad = new AudioPad(context);
            if(backgroundAudioPath!=null){
                mainAudioLayer = audioPad.addMainAudio(backgroundAudioPath);
            }else{
            	LSOLog.e("Ae中暂时没有音频,请在执行完毕后用AudioPadExecute增加声音...");
            }
        }
    }
	
    
    /**
     *  
     * <p>
     * 设置背景颜色,
     * 
     * 默认: (0.0f,0.0f,0.0f)
     * </p>
     * 
     * 
     * @param r  值0到1之间 浮点类型
     * @param g  值0到1之间 浮点类型
     * @param b  值0到1之间 浮点类型
     */
    public void setbackgroundColor(float r,float g,float b){
    	// Stored here and passed to LayerShader.buildLayer on every frame as the clear color.
    	bgRed=r;
    	bgGreen=g;
    	bgBlue=b;
    }
    
    
    /**
     * 
     * 添加LOGO层, 在整个视频中一直显示的图层(中间不做动画显示)    
     * 
     * 
     * @param logoBitmap  需要添加的Bitmap对象.
     * @param position    显示在画面中的位置.
     */
    public  BitmapLayer addLogo(Bitmap logoBitmap, LSOLayerPosition position){
        // Rejected while running. The logo is kept out of layers, so it is sized in start and
        // drawn after every other layer.
        if( (logoBitmap!=null) && logoBitmap.getWidth() >0 && logoBitmap.getHeight() >0 &&!running){
            logoLayer = new BitmapLayer(logoBitmap);
            logoPosition =position;
            logoLayer.positionFlipped=true;
            return logoLayer;
        }else{
            return null;
        }
    }

    /**
     * 
     * 添加一个图片图层.
     * 
     * @param bitmap  需要添加的Bitmap对象.
     * @return  返回BitmapLayer, 如果bitmap无效则返回null.
     */
    public BitmapLayer addBitmapLayer(Bitmap bitmap){
        if( (bitmap!=null) && bitmap.getWidth() >0 && bitmap.getHeight() >0){
            BitmapLayer bitmapLayer = new BitmapLayer(bitmap);
            bitmapLayer.positionFlipped=true;
            layers.add(bitmapLayer);
            return bitmapLayer;
        }else{
            return null;
        }
    }

    /**
     * 
     * 添加一个带有AE动画的特效动画层.
     * 
     * @param  aeInfo  AE动画
     * @return  返回一个该AE实例. 如果正在运行或aeInfo无效, 则返回null.
     */
    public AEJsonLayer addAeLayer( LSOAeDrawable  aeInfo){
    	
    	// A drawable without a composition is treated as invalid.
    	if (running || aeInfo == null || aeInfo.getAeDrawable().getComposition()== null) {
    		return null;
    	}
    	        	
    	// Only the first timing source fills in duration and frame interval; a json frame rate of
    	// 30 gives 33,333 µs.
    	if(  durationUS==0){
			durationUS= aeInfo.getAeDrawable().getDurationMs()*1000L; 
		    frameDurationUS=(long)(1000000f / aeInfo.getJsonFrameRate());
		}
    	
		AEJsonLayer   aeLayer=  new AEJsonLayer(aeInfo.getAeDrawable(),aeInfo.getAeDrawable().getCompositionWidth(),aeInfo.getAeDrawable().getCompositionHeight());
		layers.add(aeLayer);
		        
        return aeLayer;
    }

    /**
     * 
     * 添加背景视频图层, 宽高,长度和帧率以此视频为准.
     * 
     * @param videoPath  视频文件路径
     * @return  返回AEVideoLayer, 如果视频无效则返回null.
     */
    public AEVideoLayer addBgVideoLayer(String videoPath){
        // The background video always overrides the size, duration and frame interval, and it
        // becomes the loop's end condition in run.
        BitmapSource videoSource = new BitmapSource(videoPath);
        if(videoSource.prepare()){
            width = videoSource.mediaInfo.getWidth();
            height = videoSource.mediaInfo.getHeight();
            durationUS = (long)(videoSource.mediaInfo.vDuration * 1000000f);
            frameDurationUS = (long)(1000000f / videoSource.mediaInfo.vFrameRate);
            videoLayer = new AEVideoLayer(videoSource, width, height, null, DrawPadUpdateMode.AUTO_FLUSH);
            layers.add(videoLayer);
            // The first added media that has audio supplies backgroundAudioPath; later media keep
            // the existing path.
            if(videoSource.mediaInfo.hasAudio() && backgroundAudioPath==null){
                backgroundAudioPath = videoPath;
            }
            return videoLayer;
        }
        return null;
    }
    
    /**
     * 
     * 在画面中添加一个MV动画图层, 由颜色视频和Alpha视频组成.
     * 
     * @param mvColorPath  MV中颜色图层的文件路径
     * @param mvAlphaPath  MV中Alpha图层的文件路径
     * 
     */
    public AEMVLayer addMVLayer(String mvColorPath,String mvAlphaPath){

        if(mvColorPath==null ||  mvAlphaPath==null)
            return null;
        BoxMediaInfo colorInfo = new BoxMediaInfo(mvColorPath);
        BoxMediaInfo alphaInfo = new BoxMediaInfo(mvAlphaPath);
        // Both files must be probed successfully before a layer is built.
        if( !colorInfo.prepare() || ! alphaInfo.prepare()){
            return null;
        }
        if (running ) {
            return null;
        }

        AEMVLayer   mvLayer = new AEMVLayer(colorInfo,alphaInfo);
		if(  durationUS==0){
			durationUS =  (long)(colorInfo.vDuration * 1000000f); 
			frameDurationUS= (long)(1000000f /  colorInfo.vFrameRate);
		}
        layers.add(mvLayer);
        
        if(colorInfo.hasAudio()){
            if(backgroundAudioPath ==null){
                backgroundAudioPath=mvColorPath;
            }
        }
   
        return mvLayer;
    }

	
	/**
	 * 
	 * 设置AE合成后,输出文件的压缩码率.
	 * 
	 * 需在start之前调用.
	 * 
	 * @param trate 需要设置的码率, 单位bps;
	 */
	public void setEncodeBitrate(int trate){
		encodeBitrate = trate;
	}

    public AERenderRunnable(Context context) {
    	running = false;
    	this.context = context;
    	
		layers = new ArrayList<Layer>();
		handler = null;
		Looper looper;
		if ((looper = Looper.myLooper()) != null) {
			handler = new RenderHandler(this,this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			handler = new RenderHandler(this,this, looper);
		} 
	}
    
    
    private RenderHandler handler;
    private final int MSG_PROGRESS = 2;
	private final int MSG_COMPLETED = 3;
	private final int MSG_ERROR = 4;


    /**
     *
     * 返回需要处理的视频Layer的宽高
     */
    public int getWidth() {
        return width;
    }

    /**
     *
     * 返回需要处理的视频Layer的宽高
     */
    public int getHeight() {
        return height;
    }
    

    
    /**
     * 得到长度,单位是微妙, 如果是AE或MV文件, 是指的该文件的长度
     * 
     * @return
     */
    public long getDurationUS() {
        return durationUS;
    }

    /**
     * 返回主音频图层, 没有时为null.
     */
    public AudioLayer getMainAudioLayer() {
        return mainAudioLayer;
    }
    
    /**
     * Joins the rendered video with the AudioPad track into a new file with both streams copied,
     * not re-encoded. When trimDurationUS exceeds 1 s, -t cuts to it; e.g. 4,960,000 gives "-t
     * 4.96". Returns null after deleting the partial output if the editor returns nonzero.
     */
    private String muxMainAudio(String videoPath, String soundPath) {

		String outputPath = FileUtil.createVideoPath();

	   	List<String> cmdList = new ArrayList<String>();
	   	
    	cmdList.add("-i");
    	cmdList.add(videoPath);
    	
    	cmdList.add("-i");
    	cmdList.add(soundPath);
    	
    	if(trimDurationUS >0){ //至少1秒.
    		float  duration = (float)trimDurationUS/1000000f;
    		
    		if(duration >1){
		    	cmdList.add("-t");  
		    	cmdList.add(String.valueOf(duration) );
    		}
    	}

    	cmdList.add("-vcodec");  
    	cmdList.add("copy");  
    	cmdList.add("-acodec"); 
    	cmdList.add("copy"); 
    	cmdList.add("-y"); 
    	cmdList.add(outputPath); 
    	
    	
    	String[]  strAry = new String[cmdList.size()]; 
    	for (int i=0;i<cmdList.size();i++) {
    		strAry[i]= cmdList.get(i);
    	}
    	
    	BoxVideoEditor  editor = new BoxVideoEditor();
    	
    	if(editor.executeVideoEditor(strAry)!=0){
    		LSOLog.e("AeRenderExecute add audio Error.");
    		 
    		FileUtil.deleteFile(outputPath);
    		outputPath=null;
    	}
		return outputPath;
	}

  
    /**
     * 合成背景MV/或者动画元素等出来的视频和音频.
     *  
     * @param videoPath
     * @param soundPath
     * @return
     */
    private static String muxBackgroundAudio(String videoPath, String soundPath) {
		
    	// Input 0 is the sound source, which may itself be a video, and input 1 is the rendered
    	// video.
    	String outputPath = FileUtil.createVideoPath();
	    	
	   	List<String> cmdList = new ArrayList<String>();
	   	
    	cmdList.add("-i");
    	cmdList.add(soundPath);
    	
    	cmdList.add("-i");
    	cmdList.add(videoPath);

    	// Takes only the audio stream of the sound source and only the video stream of the render,
    	// so the source's own picture is dropped.
    	cmdList.add("-map");
    	cmdList.add("0:a");

    	cmdList.add("-map");
    	cmdList.add("1:v");

    	cmdList.add("-acodec"); 
    	cmdList.add("copy"); 
    	cmdList.add("-vcodec");  
    	cmdList.add("copy"); 
    	
    	
    	// aac_adtstoasc rewrites ADTS-framed AAC into the form an MP4 container stores.
    	cmdList.add("-absf");
    	cmdList.add("aac_adtstoasc");  
    	cmdList.add("-y"); 
    	cmdList.add(outputPath); 
    	
    	
    	String[]  strAry = new String[cmdList.size()]; 
    	for (int i=0;i<cmdList.size();i++) {
    		strAry[i]= cmdList.get(i);
    	}
    	
    	BoxVideoEditor  editor = new BoxVideoEditor();
    	
    	if(editor.executeVideoEditor(strAry)!=0){
    		LSOLog.e("AeRenderExecute add audio Error.");
    		
    		FileUtil.deleteFile(outputPath);
    		outputPath=null;
    	}
		return outputPath;
	}

    /**
     * 取消合成, 并删除生成的临时文件.
     */
    public void cancel() {
    	
    	// Differs from stop only in setting cancelled, which makes run delete its temporary files
    	// and skip muxing and the completion report. It blocks until run's final notifyFrame.
    	if(running){
    		frameReady = false;
    		running=false;
    		cancelled = true;
    		waitForFrame();
    	}
    	running = false;
    }
  
    
	/**
	 * 
	 * 在新线程中异步取消正在执行的合成.
	 */
	public void cancelWithAsync(OnDrawPadCancelAsyncListener listener){
		cancelAsyncListener= listener;
		// frameReady is cleared before the thread starts, as in the synchronous paths; this method
		// itself returns at once.
		if(running){
			frameReady=false;	
			new Thread( new CancelTask2(this)).start();
		}
	}

    /**
     * 释放资源,相当于调用stop.
     */
	public void release(){
		stop(); 
	}
    
    /**
     * 表示是否正在执行
     * @return
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * 停止合成.
     */
    public void stop() {
        // cancelled stays false, so run still muxes and reports completion before its final
        // notify.
        if(running){
            frameReady = false;
            running=false;
            waitForFrame();
        }
        running = false;
    }
    
    /**
     * 开始合成, 合成在新线程中执行.
	 * 
     * @return 是否启动成功
     */
    public boolean start(){
    	
        int flagged=1;
        
        if(layers.size()==0  ){
    		succeeded=false;
    		flagged=0; 
        }else{
        	
        	// Size source order: the background video (already set), then the last AE layer, then
        	// the last MV layer; the loops do not break, so the last match wins.
        	if(width==0 || height==0){

            	for (Layer layer : layers){
            		if(layer instanceof AEJsonLayer){
            			AEJsonLayer mLayer = ((AEJsonLayer)layer);
            			width  = mLayer.sourceWidth;
            			height = mLayer.sourceHeight;
            		}
            	}
        	}
        	
        	if(width==0 || height==0){
        		
        		for (Layer layer : layers){
            		if(layer instanceof AEMVLayer){
            			AEMVLayer  mvLayer = ((AEMVLayer)layer);
            			width  = mvLayer.mediaInfo.getWidth();
            			height = mvLayer.mediaInfo.getHeight();
            		}
            	}
        		
        	}
        	
        	
        	// An exact 720x720 keeps its size unless a device flag demands alignment; every other
        	// size goes through DrawPadUtil.alignSize.
        	if( (width*height)!=(720*720)  || DeviceInfo.alignRequired  ||  DeviceInfo.alignRequiredByEncoder  ){
       		 width  = DrawPadUtil.alignSize(width);
        	 height = DrawPadUtil.alignSize(height);
        	} 
        	
        	if(width<=0 || height<=0){
        		succeeded =false;
          		flagged=0; 
          		LSOLog.e("AE add error. width or height is zero");
        	}else{
        		
	        	for ( Layer layer : layers){
	        		layer.setPadSize(width, height);
	        	}
	        	
	        	if(logoLayer!= null){
	        		logoLayer.setPadSize(width, height);
	        	}
        	}
        }
        if(flagged==0){
    		return false;
    	}else{
        
		
			// If already running, no thread starts and the previous succeeded value is returned.
			// Otherwise this blocks until run notifies, and succeeded then tells whether setup
			// worked.
			if(!running){ 
				Thread thread = new Thread(this);
				frameReady = false;
				thread.start();	            
		   		waitForFrame(); 
	   		}
            return  succeeded;
        }
    }
    
    /**
     * Callers clear the flag before they trigger the render thread. The loop guards against
     * spurious wakeups, and an interrupt does not end the wait.
     */
    private void waitForFrame() {
    	
    	synchronized (lock) {
    		while (!frameReady) {
    			try {
    				lock.wait();
    			} catch (InterruptedException e) {
    			}
    		}
    	}
    }
    
    private void notifyFrame() {
    	synchronized (lock) {
    		frameReady = true;
    		lock.notify();
    	}
    }
    
    @Override
    public  void run() {
    	
    	try {
	        
	    	// Created on the render thread before any layer's initEffect, so all GL work below
	    	// runs on this thread.
	    	renderer = new GLRenderContext();
	    	renderer.setSize(width,height);
            renderer.create();
            succeeded=true;
            running=true;  
            
            RenderContext.setSize(width, height);  
            RenderContext.init();
    //---------------------------------------------------------------------         
    		
            readBuffer = new ReadBuffer(width, height);	
    		pixelBuffer = IntBuffer.allocate(width * height);
    		// Sized by ReadBuffer's row stride so encodeFrame can copy a whole frame from
    		// readBuffer into it.
    		rgbaBuffer = new byte[readBuffer.getRowStride() * height];
    		
    		yBuffer = new byte[width * height];
    		uvBuffer = new byte[width * height / 2];
    		yuvBuffer = new byte[width * height * 3 / 2];  // 将rgba转换成YUV格式
    		
			for (Layer layer : layers){
				layer.initEffect();
			}
			
			if(logoLayer != null){
				logoLayer.initEffect();
				logoLayer.setPosition(logoPosition);
			}
			
			
			
			
			
			encoder  =new VideoEncoder2();
			
			
			// A pad created by prepareAudioPad that never received a clip is dropped; background
			// audio is then muxed later by muxBackgroundAudio.
			if(!hasAudioLayer &&  (audioPad!=null)){   //如果没有音频图层, 释放audioPad.
				audioPad.release();
				audioPad=null;
			}
	        
	        if(audioPad!=null){ 
				tempAudioPath = FileUtil.createAudioPath();
				AudioDataSource  audioDataSource=new AudioDataSource(tempAudioPath);
				
				audioPad.setAudioDataSource(audioDataSource); 
			}
	    	tempVideoPath =FileUtil.createVideoPath();
	    	// The encoder is set to 25 fps whatever frameDurationUS is, while the pushed
	    	// timestamps come from currentTimeUS. The bitrate is derived from the pixel count and
	    	// encodeBitrate, which is 0 if never set.
	    	encoder.setup(width, height, 25, DrawPadUtil.getBitrate(width * height,encodeBitrate), tempVideoPath);
			
			encoder.start();
			
			if(audioPad!=null){
				audioPad.start();
			}
			running = true;
			succeeded=true; 
			
			errorCount=0;
			
			notifyFrame();//编码器启动后, 唤醒start()中等待的线程.
			
			Iterator<Layer>  mLayer=null;
			
			// 循环合成.
			while (running) {
				
				// Loop end condition, checked in this order: the background video's
				// isPadSizeEmpty, otherwise the first AE layer's hasFrameReady, otherwise the
				// first MV layer's isFinished. With none of these, it stays false and only stop or
				// cancel ends the loop.
				boolean value=false;
				
				if(videoLayer!=null){
					value= videoLayer.isPadSizeEmpty();
				}else{              // 没有视频层
					
					boolean hasJsonLayer=false;
					mLayer = layers.iterator();
					while (mLayer.hasNext()) {
						Layer layer =  mLayer.next();

						if ( (layer instanceof AEJsonLayer) ) {  
							AEJsonLayer  jsonLayer = (AEJsonLayer)layer;
							value = jsonLayer.hasFrameReady();
							hasJsonLayer=true;
							break;
						}
					}
					if(!hasJsonLayer){ 					   //  没有一个是AE层
						
						mLayer = layers.iterator();
						while (mLayer.hasNext()) {
							Layer layer =  mLayer.next();
							if (  (layer instanceof AEMVLayer) ) {  
								value = ((AEMVLayer)layer).isFinished();
								break;
							}
						}
						
					}
				}

				if(value){
					break;
				}
				
				// 读取pad中的数据.
				if (encoder.isReady()) {  
					
					// Clears to the background color; a failure throws, and the catch below
					// reports an error.
					if(! LayerShader.buildLayer( bgRed,bgGreen,  bgBlue, 0.0f,3)  ){
						throw new IOException("AE build layer error. maybe not Permission");
					}
					mLayer = layers.iterator();
					while (mLayer.hasNext()) {
						Layer layer =  mLayer.next();
						
						// MV layers must upload their frame before runAnimations hands the texture
						// id to the chain.
						if ( layer instanceof AEMVLayer) {
							((AEMVLayer)layer).updateTexture();
						}
						
						layer.applyPendingChanges();
						layer.runAnimations();
					}					
					if(logoLayer != null) logoLayer.runAnimations();
					
					// Every layer is animated before any is drawn. Drawing follows list order, so
					// later-added layers cover earlier ones, and the logo goes last.
					mLayer= layers.iterator();
					while (mLayer.hasNext()) {
						Layer layer =  mLayer.next();
						layer.enableTransform();
						layer.setCurrentTimeUs(currentTimeUS);
						layer.drawFrame();
					}
					if(logoLayer != null){
						logoLayer.enableTransform();
						logoLayer.drawFrame();
					}
					
					LayerShader.destoryLayer();

					// In ReadBuffer mode, encodeFrame does the read-back, conversion, timestamping
					// and push; continue skips the glReadPixels path below.
					if(DeviceInfo.useReadBuffer()){
						encodeFrame();
						continue;
					}
				   
						pixelBuffer.position(0);  
						GLUtil.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);//GL_RGBA
					
					// Repacks the int pixels into w*h*4 bytes. RN3 then writes into rgbaBuffer
					// with a row stride of width*4, e.g. 2,880 bytes per row for a width of 720.
					ByteBuffer sByteBuffer =ByteBuffer.allocate( (width * height) <<2 );
					pixelBuffer.position(0); 
					
					sByteBuffer.asIntBuffer().put(pixelBuffer);
					
					LayerShader.RN3(sByteBuffer.array(), width << 2, rgbaBuffer, width << 2, width, height);
					YuvConverter.rgbaToYuv(rgbaBuffer, width << 2, width,height, yBuffer, uvBuffer);

					// 拷贝Y
					System.arraycopy(yBuffer, 0, yuvBuffer, 0, width * height);
					// 拷贝U
					System.arraycopy(uvBuffer, 0, yuvBuffer, width * height, width * height / 2);
					
					// Advanced before the push, so the first frame is stamped one interval in,
					// e.g. 40,000 µs at 25 fps.
					currentTimeUS += frameDurationUS;
					encoder.drainEncoder();
					
					
					// 发送数据到编码器.
					LSOLog.w("AERender read data  will  very slow....");
	
					if(handleInterface!=null){
							// Integer percentage, e.g. 2,000,000 of 8,000,000 gives 25.
							int percent=(int)( (currentTimeUS *100)/durationUS);
							handleInterface.onLSOProgress(currentTimeUS, percent);
					}else{
						if (handler != null) {
							Message message = handler.obtainMessage(MSG_PROGRESS);
							handler.sendMessage(message);
							// The 64-bit time is split across the two int fields: high 32 bits in
							// arg1, low 32 bits in arg2.
							message.arg1 = (int) (currentTimeUS>>32);
							message.arg2 = (int) currentTimeUS;
						}
					}
					encoder.pushFrame(yuvBuffer, currentTimeUS);
				}else{
					DrawPadUtil.sleep( 1);
				}
			}
			
			// In ReadBuffer mode, one more encodeFrame call is made after the loop, as long as the
			// encoder is still ready.
			if(DeviceInfo.useReadBuffer() && encoder.isReady() ){
				encodeFrame();
			}
			
			
			mLayer= layers.iterator();
			Layer layer =null;
			while (mLayer.hasNext() ) {
				layer = mLayer.next();
				layer.release();
			}
			
			if (encoder != null) {
				
				// The last encoder pts becomes trimDurationUS so muxMainAudio can cut the audio to
				// the video length; only positive values replace it.
				long  ptsUs= encoder.getLastPtsUs();
				if(ptsUs >  0){
					trimDurationUS =ptsUs;
				}
				encoder.stop();
				encoder.release();
	            encoder = null;
			}
			 
			if (renderer != null) {
				renderer.release();
				renderer = null;
	        }
			videoLayer = null;
			
			// 执行最后的合成MP4.
			if(cancelled==false){
				if(audioPad!=null){
					
					audioPad.joinSampleEnd(); // 只是简单的将最未尾的声音加入.
					outputPath =  muxMainAudio(tempVideoPath, tempAudioPath);
			        
				}else{
					if(backgroundAudioPath!=null){
						outputPath = muxBackgroundAudio(tempVideoPath,backgroundAudioPath);
					}					
				}
				
				if(outputPath==null){
					outputPath =  tempVideoPath;  
				}else{
					FileUtil.deleteFile(tempVideoPath); //合成成功, 删除临时视频文件.
				}
				
				FileUtil.deleteFile(tempAudioPath);
				
				if(handleInterface!=null){
					handleInterface.onLSOCompleted(outputPath);
			    }else{
			    	if (handler != null) {
			    		Message message = handler.obtainMessage(MSG_COMPLETED);
			    		handler.sendMessage(message);
					}
			    }
			}else{
				if(audioPad!=null){
					audioPad.release();
					audioPad =null;
				}
				FileUtil.deleteFile(tempVideoPath);
				FileUtil.deleteFile(tempAudioPath);
			}
			// running is cleared before the notify, so a caller woken in stop or cancel sees the
			// render as finished.
			running=false ;
			notifyFrame();//外部等着 不释放.
		} catch (Exception e) {

			// Any exception in setup or in the loop lands here. It reports the error, clears
			// succeeded and running, and notifies, so a thread blocked in start, stop or cancel
			// returns.
			if(handleInterface!=null){
				handleInterface.onLSOError(MSG_ERROR);
		    }else{
		    	if (handler != null) {
		    			Message message = handler.obtainMessage(MSG_ERROR);
		    			handler.sendMessage(message);
				}
		    }
				
		    succeeded=false;
		    running=false ;
		    notifyFrame();//外部等着 不释放 
		    e.printStackTrace();
    		LSOLog.e("AERenderRunnable run is error:"+e.toString());
		}
    }
      

	/**
	 * 
	 * 设置合成的进度回调函数.
	 * 
	 * @param listener
	 */
	public void setOnAERenderProgressListener(OnAERenderProgressListener  listener){
		progressListener=listener;
	}
    /**
	 * 
	 * 合成全部完成后的监听回调函数.
	 * 
	 * 
	 */
	public void setOnAERenderCompletedListener(OnAERenderCompletedListener listener ){
		mCompletedListener = listener;
    }
	
	/**
	 * 错误的监听回调函数
	 * 
	 * @param listener
	 */
	public void setOnAERenderErrorListener(OnAERenderErrorListener listener ){
		mErrorListener = listener;
    }
	
	
	public void setILSOHandleInterface(ILSOHandleInterface  handle){
		this.handleInterface=handle;
	}

	// 回调进度监听.
	static void notifyProgressListener(AERenderRunnable runnable){
		// Static helper that reads the runnable's fields. It computes the percent in long
		// arithmetic and calls the listener only when duration is positive.
		OnAERenderProgressListener listener = runnable.progressListener;
		if(listener!=null){
			long duration = runnable.durationUS;
			if(duration>0){
				long timeUs = runnable.currentTimeUS;
				listener.onProgress(timeUs, (int)(100L * timeUs / duration));
			}
		}
	}

	// 回调完成监听.
	static void notifyCompletedListener(AERenderRunnable runnable){
		OnAERenderCompletedListener listener = runnable.mCompletedListener;
		if(listener!=null){
			listener.onCompleted(runnable.outputPath);
		}
	}

	// 回调出错监听.
	static void notifyErrorListener(AERenderRunnable runnable){
		OnAERenderErrorListener listener = runnable.mErrorListener;
		if(listener!=null){
			listener.onError(null);
		}
	}
    
    /**
     * 从pad中读取数据,并且编码
     */
    private void encodeFrame() {
    	    	
    	ByteBuffer  mBuffer = readBuffer.read();
    	
    	// A null read does not end the render; it only counts toward errorCount.
    	if(mBuffer!=null){

			// Copies rgbaBuffer.length bytes, then clear resets the buffer for the next read.
			mBuffer.get(rgbaBuffer);
			mBuffer.clear();

			// Stamped before the push, as in the glReadPixels path.
			currentTimeUS += frameDurationUS;

			YuvConverter.rgbaToYuv(rgbaBuffer, width << 2, width, height, yBuffer, uvBuffer);
			// 拷贝Y
			DrawPadUtil.copyBytes(yBuffer, yuvBuffer, 0, width * height);
			// 拷贝U
			DrawPadUtil.copyBytes(uvBuffer, yuvBuffer, width * height, width
					* height / 2);

			encoder.drainEncoder();

			if (handleInterface != null) {
				int percent = (int) ((currentTimeUS * 100) / durationUS);
                handleInterface.onLSOProgress(currentTimeUS, percent);
            } else {
                if (handler != null) {
                    Message message = handler.obtainMessage(MSG_PROGRESS);
                    handler.sendMessage(message);
                    message.arg1 = (int) (currentTimeUS >> 32);
                    message.arg2 = (int) currentTimeUS;
                }
            }
			encoder.pushFrame(yuvBuffer, currentTimeUS);
	    }else{ 
	    	// errorCount is never reset here. Logging starts with the fourth null read (count 3
	    	// before the increment), and errors are reported from the eleventh onward (count 11
	    	// after it).
	    	if(errorCount>2){
	    		  LSOLog.e("AERender read data error....");
	    	}
	    	errorCount++;
	    	
	    	
			if (handleInterface != null) {
		    	if(errorCount>10){
		    		handleInterface.onLSOError(MSG_ERROR);
		    	}
		    } else {
		    	if (handler != null && errorCount >10 ) {
		    		Message message = handler.obtainMessage(MSG_ERROR);
		    		handler.sendMessage(message);
				}
		    }
	    }
	}
    
}

/*
 * Joins a list of video clips into one encoded video, drawing each clip in turn through a single
 * VideoLayer, with an optional background bitmap below it and a main bitmap above it. startDrawPad
 * starts a thread that runs run(), and blocks on the readyLock handshake until the encoder setup
 * result is known. Unless audio is ignored, an AudioPad lays each clip's audio out along one track
 * in a temporary file, the video is encoded to another temporary file, and muxAudioVideo combines
 * the two into outputFilePath. Clips and overlays must be added before the pad runs. Each clip's
 * frame times are offset by accumulatedUs so the clips follow one another on a single timeline.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Build;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 把多段小视频拼接成一段,并对拼接后的视频做后期处理.
 */
public class DrawPadConcatVideoRunnable extends DrawPad implements Runnable {
    
	private AudioPad audioPad;
	/**
	 * Temporary audio file written by audioPad; it is created only when audio is not ignored.
	 */
	private String audioPath;
	/**
	 * Holds LSOVideoBody items in the order they are concatenated.
	 */
	private List videoBodies=new ArrayList();
	private VideoExecutor encoder;
	private FrameTimer pathHolder=new FrameTimer("");
	
	private final String outputFilePath;
	/**
	 * Temporary video-only file used when audio is muxed in afterwards; otherwise the encoder
	 * writes straight to outputFilePath.
	 */
	private String outputPath =null;
	
    private int encodeBitrate=0;
    private int frameRate = 0;
    /**
     * Offset added to each clip's own frame times so each clip's frames are timed after the
     * previous clip's.
     */
    private long accumulatedUs =0;//累计的微妙
    /**
     * Frames handed to writeFrame; a call that returns -1 is not counted.
     */
    private int writtenFrames; //已经编码播放的帧数目
    private int encodedFrames; // the frames count of the texture encoded.
    
    /**
     * Sum of clip durations; for example, clips of 1.5 s and 2.0 s give 3,500,000 us.
     */
    private long totalDurationUs;
    
    private boolean encoderReady = false;
    private boolean running = false;
    private boolean cancelled =false;
    private boolean ignoreAudio=false;
    private BitmapLayer mainBitmapLayer;//主画布显示
    private BitmapLayer backgroundLayer;//背景画布显示
    private Thread drawThread;
    /**
     * Start/stop handshake: callers clear readyFlag and wait, and run() sets it after setup, on
     * exit or on error.
     */
    private final Object readyLock = new Object();
    private volatile boolean readyFlag = false;

    
    /**
     * 构造函数
     * @param act 当前下文
     * @param dw 给定的宽度.
     * @param dh 给定的高度.
     * @param output 输出的文件,必须为全路径
     */
    public DrawPadConcatVideoRunnable(Context act, int dw, int dh, String output) {
        super(act, dw, dh);
        outputFilePath=output;
        // The given size is used as is, because alignment is turned off.
        alignPadSize=false;
    }

    /**
     * 构造函数
     * 
     * @param act 上下文.
     * @param videos 视频列表
     * @param output 输出文件路径
     */
    public DrawPadConcatVideoRunnable(Context act,List videos,String output) {
    	// The pad takes the first clip's size; with a null or empty list it stays 0x0 and
    	// alignment keeps its inherited setting.
    	super(act, 0,0);
    	this.outputFilePath=output;

    	if(videos!=null && videos.size()>0){
    		drawPadWidth=((LSOVideoBody)videos.get(0)).width;
    		drawPadHeight=((LSOVideoBody)videos.get(0)).height;
            alignPadSize=false;
            this.videoBodies=videos;
    	}
    	if(videos!=null){
    		for(Object obj:videos){
    			// The float product is truncated to whole microseconds.
    			totalDurationUs +=(long)(((LSOVideoBody)obj).getDurationS()*1e6f);
    		}
    	}
    }

    @Override
    protected final void onPadReady() {
    }

    /**
     * 添加一个视频.
     * 
     * @param lsoVideoBody 视频
     */
    public void addVideo(LSOVideoBody lsoVideoBody) {
    	
    	// Clips added while running are logged and dropped, as is the duration they would add.
    	if (!running) {
    		videoBodies.add(lsoVideoBody);
    		totalDurationUs +=(long)(lsoVideoBody.getDurationS()*1e6f);
    	}else{
    	     LSOLog.e("add video ERROR   pad is running.");
    	}
    }
    
    
    /**
     * 添加一个图片层,绘制在视频之上.
     * @param bmp 图片
     */
    public BitmapLayer addBitmapLayer(Bitmap bmp) {
        if (!running){
            // A later call replaces the earlier layer. Its pad size is refreshed and initEffect is
            // run on the draw thread when run() starts.
            mainBitmapLayer=new BitmapLayer(bmp, drawPadWidth, drawPadHeight, null,updateMode);
            return mainBitmapLayer;
        }else{
            LSOLog.e("addBitmapLayer   pad is running.");
            return null;
        }
    }
    
    /**
     * 设置concat视频的背景层,绘制在视频之下.
     * @param bmp 图片
     */
    public BitmapLayer addBackGroundBitmapLayer(Bitmap bmp) { 
        if (!running){
            backgroundLayer = new BitmapLayer(bmp, drawPadWidth, drawPadHeight, null,updateMode);
            return backgroundLayer;
        }else{
            LSOLog.e("setBackGroundBitmapLayer   pad is running.");
            return null;
        }
    }
    
    @Override
    public BitmapLayer addBitmapLayer(Bitmap bmp, LanSongFilter filter) {
        // Adds nothing and returns null; overlays come only from addBitmapLayer(Bitmap) and
        // addBackGroundBitmapLayer.
        return null;
    }
    
    @Override
    public void releaseDrawPad() {
    }

    @Override
    public void stopDrawPad() {
    }

    /**
     * Marks the run as cancelled so run() skips the audio mux and completion, then waits for run()
     * to signal its exit.
     */
    public void cancelDrawPad() {
        if (running) {
            readyFlag = false;
            running = false;
            cancelled = true;
            waitReady();
        }
        padActive = false;
        running = false;
    }

    @Override
    public void removeLayer(Layer l) {
    }

    @Override
    public void removeAllLayer() {
    }

    @Override
    public void release() {
        // Stops after the current frame and waits, but unlike cancelDrawPad still finishes the
        // output and reports completion.
        if (running) {
            readyFlag = false;
            running = false;
            waitReady();
        }
        running = false;
    }

    private void waitReady() {
        synchronized (readyLock) {
            while (!readyFlag) {
                try {
                    readyLock.wait();
                } catch (InterruptedException ie) {
                }
            }
        }
    }

    private void signalReady() {
        synchronized (readyLock) {
            readyFlag = true;
            readyLock.notify();
        }
    }
    
    /**
     * Input 0 is the audio file and input 1 the video file. The command takes audio from the first
     * and video from the second, stream-copies both, applies the aac_adtstoasc bitstream filter
     * and overwrites the output. It returns the editor's result code.
     */
    private static int muxAudioVideo(String videoName, String audioName, String outputPath) {
        List command = new ArrayList();
        command.add("-i");
        command.add(audioName);
        command.add("-i");
        command.add(videoName);
        command.add("-map");
        command.add("0:a");
        command.add("-map");
        command.add("1:v");
        command.add("-acodec");
        command.add("copy");
        command.add("-vcodec");
        command.add("copy");
        command.add("-absf");
        command.add("aac_adtstoasc");
        command.add("-y");
        command.add(outputPath);

        String[] commands = new String[command.size()];
        for (int i = 0; i < command.size(); i++)
            commands[i] = (String) command.get(i);
        BoxVideoEditor singleC = new BoxVideoEditor();
        return singleC.executeVideoEditor(commands);
    }
    
    @Override
    public void run() {
        int frameRateSum = 0;
        float totalTimeS = 0;
    	for(Object obj:videoBodies){
    		frameRateSum += ((LSOVideoBody)obj).frameRate;
    		// A clip's audio duration counts when it has audio; otherwise its video duration does.
    		totalTimeS+=((LSOVideoBody)obj).hasAudio?((LSOVideoBody)obj).aDurationS:((LSOVideoBody)obj).vDurationS;
    	}
    	
    	if(!ignoreAudio){
        	audioPath = FileUtil.newAudioPath();
        	tempFiles.add(audioPath);
    	    audioPad=new AudioPad(context, audioPath);
    	  
    	    // One main track at 44100 Hz spans the whole concatenation.
    	    audioPad.addMainAudio(totalTimeS, 44100); 
    	    
    	    long startTimeUs=0;
    	    float duration=0;
    	    // The cursor advances by each clip's length even for silent clips, so later audio
    	    // stays aligned; for example, a 2.0 s silent clip puts the next clip's audio at
    	    // 2,000,000 us.
    	    for(Object obj:videoBodies){
    	    	if(((LSOVideoBody)obj).hasAudio){
    	    		audioPad.addAudioLayer(((LSOVideoBody)obj).videoPath, startTimeUs);
    	    		
    	    		duration=((LSOVideoBody)obj).aDurationS;
    	    	}else{
    	    		duration=((LSOVideoBody)obj).vDurationS;
    	    	}
    	    	startTimeUs+=(long)(duration*1000*1000);//微秒
    	    }
    	}
        
        // Integer average of the clip frame rates with a floor of 15; 24 and 30 give 27, while 10
        // and 12 give 11, which is raised to 15. startDrawPad rejects an empty list, so the
        // divisor is nonzero when started that way.
        frameRate =frameRateSum/videoBodies.size();//使用平均的帧率. 
        if(frameRate<15){
        	frameRate=15;
        }
        try {
        	
        	if (alignPadSize) {
                drawPadWidth = DrawPadUtil.alignSize(drawPadWidth);
                drawPadHeight = DrawPadUtil.alignSize(drawPadHeight);
            }
            
        	// Overlays were created with the pad size at add time, so they are resized to the
        	// final size here.
        	if(mainBitmapLayer!=null){
        		mainBitmapLayer.setPadSize(drawPadWidth, drawPadHeight);
        	}
        	
        	if(backgroundLayer!=null){
        		backgroundLayer.setPadSize(drawPadWidth, drawPadHeight);
        	}
        	
            // 1, set up encoder, connect output
            drawThread = Thread.currentThread();

            if (autoBitrate|| encodeBitrate == 0) {
                encodeBitrate = DrawPadUtil.calcBitrate((drawPadWidth * drawPadHeight ), encodeBitrate);
            }
            encoder = new VideoExecutor();
            encoder.init();
            
            if(ignoreAudio){
                encoderReady = encoder.setup(drawPadWidth,
                        drawPadHeight, encodeBitrate, frameRate, outputFilePath);
            }else{
            	outputPath = FileUtil.newVideoPath();
            	tempFiles.add(outputPath);
            	
                encoderReady = encoder.setup(drawPadWidth, drawPadHeight, encodeBitrate, frameRate, outputPath);
            }
            
            // On failure the waiter is woken and startDrawPad returns false; audioPad has not been
            // started at this point.
            if (!encoderReady) {
                LSOLog.e("start setup yuvEncoder error.XDrawPadConcatVideo.");
                signalReady();
                return;
            }
            
            if(audioPad!=null){
            	audioPad.start();
            }

    
            encoder.createInputSurface();
            // Clears to transparent black before the encoder is prepared.
            GLUtil.clearColor(0, 0); //设置清屏背景色
            GLUtil.clear(GLES20.GL_COLOR_BUFFER_BIT);//清屏.
            
            encoder.prepare();

            // 2, running setup
            running = true;

            encoderReady = true;
            cancelled = false;
            // Signals after encoderReady is true so startDrawPad reports success.
            signalReady();
            
            RenderContext.setSize(drawPadWidth, drawPadHeight);
            RenderContext.init();
            LayerShader.initLayer();
            
            accumulatedUs = 0;

            if (mainBitmapLayer != null) {
            	mainBitmapLayer.initEffect();
            }
            if (backgroundLayer != null) {
            	backgroundLayer.initEffect();
            	backgroundLayer.setScaledValue(drawPadWidth, drawPadHeight);
            }

	    	
    	    // Each clip gets a fresh VideoLayer after the previous one is released; once running
    	    // is false, the remaining clips are skipped.
    	    for(Object obj:videoBodies)
    	    {
    	    	
    	        if (running) {
    	            if (videoLayer != null) {
    	            	videoLayer.release();
    	            	videoLayer=null;
    	            }
    	            
    	            videoLayer=new VideoLayer(context, ((LSOVideoBody)obj), drawPadWidth,drawPadHeight,updateMode);
    	            videoLayer.initEffect();
    	            
    	            
                    // Below API 21, clips rotated by 90 or 270 are turned back by 360 minus the
                    // angle, so 90 becomes 270.
                    if ((((LSOVideoBody)obj).rotateAngle == 90|| ((LSOVideoBody)obj).rotateAngle == 270)	&& Build.VERSION.SDK_INT < 21) {
                    	videoLayer.setRotate(360 - ((LSOVideoBody)obj).rotateAngle);
                    }
                    
                    // The clip is stretched to the pad only if the aspect ratios differ by at most
                    // 0.5; for example, a 1280x720 layer (1.78) on a 720x1280 pad (0.56) differs
                    // by 1.22, so it is only logged.
                    float vRatio=(float)videoLayer.layerWidth/(float)videoLayer.layerHeight;
                    float pRatio=(float)videoLayer.padWidth/(float)videoLayer.padHeight;
                    float ratiodiff=vRatio-pRatio;
                    if(DrawPadUtil.abs(ratiodiff) <= 0.5){
                    	videoLayer.setScaledValue(videoLayer.padWidth, videoLayer.padHeight);
                    }else{
                    	LSOLog.e("layRatio: "+vRatio+" padRatio:"+pRatio);
                    }
                    
                    pumpVideoLayers();//在这里循环
    	        }
    	    }
    	    
  
            if (mainBitmapLayer != null) {
            	mainBitmapLayer.release();
            	mainBitmapLayer=null;
            }
         
            if (backgroundLayer != null) {
            	backgroundLayer.release();
            	backgroundLayer=null;
            }
            
            if (videoLayer != null) {
            	videoLayer.release();
            	videoLayer=null;
            }
            
            LayerShader.releaseLayer();
            
            if (encoder != null) {
            	// A positive value returned by finish replaces accumulatedUs.
            	long ret=encoder.finish();
            	if(ret>0){
            		accumulatedUs=ret;
            	}
            }
          
            
            if (encoder != null) {
            	encoder.release();
                encoder = null;
            }
            
    		// After a cancel, the audio is dropped and nothing is muxed; otherwise the audio track
    		// is completed and joined with the temporary video into outputFilePath.
    		if(audioPad!=null){
    			if(cancelled){
    			    audioPad.release();
    			    audioPad=null;
    			}else{
	    			audioPad.joinSampleEnd();
	    			muxAudioVideo(outputPath, audioPath, outputFilePath);
    			}
    		}
    		
    		if(audioPad!=null){
    			audioPad.release();
    			audioPad=null;
    		}
    		
        	 // The final signal comes last so cancelDrawPad or release return only after cleanup.
        	 running = false;
	         cleanup();
        	if (!cancelled) {
	            notifyCompleted();
	        }
        	cancelled = false;
        	
        	signalReady();
	        
        } catch (Exception e) {
        	 // On an error the shader and encoder are released, -101 is reported and any waiter is
        	 // woken.
        	 LSOLog.e("DrawPadConcatVideoRunnable run is error!!!");
    		
             LayerShader.releaseLayer();
             
             try{
            	 if (encoder != null) {
                   	encoder.release();
                       encoder = null;
                   }  
             }catch(Exception e2){
            	 e2.printStackTrace();
             }
             cleanup();
     		 running = false;
             e.printStackTrace();
             encoderReady = false;
             notifyError(-101);
             signalReady();
        }

    }
    /**
     * 当前canvas模式下是否正在运行.
     * @return 没有设置或未运行则返回false, 若已经运行返回true.
     */
    public boolean isRunning() {
        return running;
    }


    /**
     * 请求开始进行处理.
     * @return true表示成功,否则表示失败.
     */
    @Override
    public boolean startDrawPad() {

        // An empty list is refused here, before run() averages the frame rates.
        if(videoBodies.size()==0){
        	LSOLog.e("no video added.concat video error.");
        	return false;
        }
        if (!running) {
            encoderReady=false;
            readyFlag = false;
        	new Thread(this).start();
            waitReady();
        }
        return encoderReady;
    }     
    
    
    /**
	 * 设置输出视频文件的编码码率.默认是0,系统会根据输出的分辨率来计算码率值.
	 * 
	 * @param bitreta
	 *            码率数字
	 */
	public void setEncoderBitrate(int bitreta) {
		this.encodeBitrate = bitreta;
	}
	
    /**
     * 无声音模式,不开启音频模块.
     */
    public void setIngoreAudio() {
    	this.ignoreAudio = true;
    }

    public long getTotalDurationUs() {
        return totalDurationUs;
    }
    
    
    @Override
    public void setUpdateMode(DrawPadUpdateMode updateMod, int fps) {
    	// Does nothing, so updateMode stays ALL_VIDEO_READY.
    	synchronized(this){
        
	    }
    }
    
	private VideoLayer videoLayer;
	/**
	 * Set once a decoded frame has a non-negative timestamp, and reset after each frame is
	 * written.
	 */
	private boolean videoStarted=false;
	private DrawPadUpdateMode updateMode=DrawPadUpdateMode.ALL_VIDEO_READY;
    /**
     * 逐帧绘制当前视频并送入编码器.
     */
    private void pumpVideoLayers() {
    	
        long timeUS = 0;
        long timeUS_INIT = 0;
        while (!videoLayer.checkEndOfStream() && running) {
        	
			while (videoLayer.isReadyToDraw()) {
			}

        	// Takes the clip's current time as this frame's timestamp, but only once it is
        	// non-negative.
        	if(!videoStarted){
        		timeUS_INIT=videoLayer.getCurrentTimeUs();
        		if(timeUS_INIT>=0){
        			videoStarted=true;
        			timeUS=timeUS_INIT;
        		}
        	}
        	
        	if(videoStarted){
        		
				boolean textureWaited;

				VideoLayer layer = videoLayer;
				if (layer != null) {
					// Readiness is read before updateTexture, and it alone decides whether a frame
					// is drawn and written.
					textureWaited = layer.isOutputReady();
					videoLayer.updateTexture();
				} else {
					textureWaited = false;
				}
				
				if(textureWaited){
					// Drains the encoder before drawing; a -2 result stops the loop through
					// running.
					syncEncoderTime();
					// For example, with accumulatedUs at 4,990,000 and a clip time of 40,000, the
					// frame is stamped 5,030,000 us.
					long frameTimeUs = accumulatedUs + timeUS_INIT;
					videoLayer.setCurrentTimeUs(frameTimeUs);
					updateCurrentTime(frameTimeUs);
					
		            //在OpenGL线程中真正绘制
		    		if(!LayerShader.buildLayer(0f,0f,0f,0f,2)){
		    			notifyError(-105);
		    		}else{
			    		synchronized(this){
			    			if (backgroundLayer != null) {
			    				backgroundLayer.runAnimations();
			    				backgroundLayer.drawFrame();
			    			}

			    			// Draw order is background, then video, then the main bitmap on top.
			    			if(encoder != null){
			    				videoLayer.runAnimations();
			    				videoLayer.drawFrame();
			    			}
			    			
			                if(mainBitmapLayer != null){
	                            mainBitmapLayer.runAnimations();
	                            mainBitmapLayer.drawFrame();
			    			}
			    		}
			    		LayerShader.destoryLayer();
		    		}
		    		
				    writtenFrames++;
				    
				    long ret=encoder.writeFrame(frameTimeUs);
	                if(ret==-1){//没有写进去,则减一
	                	writtenFrames--;
	                }   
	                // Forces the next iteration to read a fresh timestamp from the decoder.
	                videoStarted = false; // 重新解码数据,进行下一次循环
	                continue;
				}
        	}
            // Keeps draining the encoder on iterations that produced no frame.
            syncEncoderTime();
        }

        // Advances the offset by the clip's last frame time plus 30,000 us; for example, a last
        // frame at 4,960,000 gives an offset of 4,990,000 for the next clip.
        if (timeUS > 0) {
            accumulatedUs += (timeUS + 30000);
        }
    }
    
    private void syncEncoderTime() {

    	// A result of -2 reports error -104 and stops both the frame loop and the clip loop; each
    	// non-negative result counts one encoded frame.
    	long ret=encoder.encodeFrame();
    	if(ret==-2){//内部出错
    		notifyError(-104);
    		running=false;
    	}
        if (ret >= 0) 
        {
            encodedFrames++;
        }
    }
}

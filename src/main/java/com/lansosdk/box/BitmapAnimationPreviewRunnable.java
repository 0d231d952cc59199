/*
 * Previews bitmap layers on a Surface, with the audio track as the clock. setup starts the render
 * thread, which builds the EGL window surface and shader state, signals the caller, then spins
 * applying layer changes and moving queued layers into the draw list until start clears looping.
 * The thread then enters playLoop, where each frame is drawn once the audio position passes that
 * frame's time. Playback ends on cancel, when the audio completes or passes the cut duration
 * without looping, or when a layer build fails. The ready flag and lock pass each signal from the
 * render thread to one waiting caller.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;

import java.util.ArrayList;

public class BitmapAnimationPreviewRunnable  extends BaseDrawPad implements Runnable{
	
	private final Object lock = new Object();
    /**
     * Set by notifyReady and cleared by awaitReady, so a signal sent before the wait starts is not
     * lost.
     */
    private volatile boolean ready = false;
    /**
     * True once the window surface exists and rendering is initialised; setup and start return it.
     */
    private boolean surfaceReady=false;
    
    
    private boolean playing = false;
    private boolean aborted = false;
    private int unusedIndex = 0;
    private int unusedCount = 0;
	
    private Surface surface=null;
    
    /**
     * When true, reaching the cut duration or the audio's own loop point restarts the frame clock
     * at zero instead of ending playback.
     */
    private boolean previewLooping =false;
    
	private EglCore aeWindowHolder;
	/**
	 * Keeps setup from starting a second render thread; cancel clears it to end both loops in run.
	 */
	boolean running = false;
	
	private long audioDurationUs=0;
	/**
	 * Zero turns off the cut check in playLoop.
	 */
	private long cutDurationUs =0;
	
	private WindowSurface composition;
	
	
	private int width;
	private int height;
	private boolean looping=true;
	private ArrayList<Layer> layers=new ArrayList<Layer>();
	/**
	 * Layers added from any thread wait here until the render thread, holding the GL context,
	 * calls initEffect on them and moves them into layers.
	 */
	private ArrayList<Layer> pendingLayers=new ArrayList<Layer>();

	/**
	 * Time of the next frame to draw, in microseconds, compared against the audio position.
	 */
	private long currentTimeUs =0;
	/**
	 * 40000 us is 1,000,000 / 25, one frame at the 25 fps held in frameRate.
	 */
	private long frameStepUs  =40000L; 
	private int frameRate=25; 
	/**
	 * Holds the stop thread started by cancel; start joins it before reusing this object.
	 */
	Thread thread=null;
	
	private AudioPlayer audioPlayer;
	private String audioPath;;
	
	private Context mContext=null;

	
	public BitmapAnimationPreviewRunnable(Context ctx){
		super();
		mContext=ctx;
		audioPlayer=new AudioPlayer(ctx);
	}
	
	/**
	 * 更新Layer;
	 */
	private void updateLayers() {
		for(Layer layer:layers){
			layer.applyPendingChanges();
		}
	}
	/**
	 * 移动要动效果的图层到layers;
	 */
	private void movePendingLayers() {
		
		// initEffect runs here because this method is called on the render thread with the context
		// current. Adding only if absent keeps a layer queued twice from being drawn twice.
		synchronized (pendingLayers) {
            if(pendingLayers.size()>0){
                for(int i=0;i<pendingLayers.size();i++){
                	Layer layer=pendingLayers.get(i);
                	layer.initEffect();			    	
                	synchronized (layers) {
    					if (!layers.contains(layer)) {
    						layers.add(layer);
    					}
                	}
                }
                pendingLayers.clear();
            }
        }	
	}
	private boolean playLoop() throws Exception {

		// Audio starts before the loop because its position is the clock that decides when each
		// frame is drawn.
		audioPlayer.setDataSource(audioPath,"ae audio play path error .");
		audioPlayer.start();
		audioPlayer.setLooping(previewLooping);
		playing=true;
		running =true;
		notifyReady();
		
		while (playing && (!aborted)) {
			
			boolean playEnd=false;
			
			// Positions are in ms, so they are scaled to us first: with cutDurationUs 5,000,000, a
			// position of 5,010 ms gives 5,010,000 and triggers the cut.
			if (cutDurationUs>0 && (audioPlayer.getCurrentPositionMs() * 1000) > cutDurationUs) {
				if(previewLooping){
					audioPlayer.restart();
					currentTimeUs=0;
				}else{
					playEnd=true;
				}
			}
			if(!playEnd){
				if(previewLooping){
					// The player sets looped when the track wraps; clearing it here means each
					// wrap resets the frame clock once.
					if(audioPlayer.looped){
						audioPlayer.looped =false;
						currentTimeUs=0;
					}
				}else{
					if(audioPlayer.completed){
						playEnd=true;
					}
				}
			}
			if(playEnd){
				break;
			}
			

			// Wait until we're ready for a new frame.
			if ((audioPlayer.getCurrentPositionMs() * 1000) > currentTimeUs) {
				
				// A failed layer build reports error -105 and leaves playLoop at once.
				if (!LayerShader.buildLayer(0, 0, 0, 0,3)) {
					postError(-105);
					return false;
				}
				
				long pts = currentTimeUs;
				// Only the layers list is drawn, and pendingLayers is not drained in this loop, so
				// layers are added between setup and start.
				for(Layer layer:layers){
					layer.setCurrentTimeUs(pts);
					layer.applyPendingChanges();
					layer.runAnimations();
				}

				// Draw
				for(Layer layer:layers){
					layer.drawFrame();
				}
				LayerShader.destoryLayer();
				
				postProgress(currentTimeUs);
				
				// pts is in us, so multiplying by 1000 gives nanoseconds.
				composition.setPresentationTime(pts*1000L);
				composition.swapBuffers();
				
				// A fixed step, combined with waiting on the audio clock, paces output to 25 fps.
				// At 130 ms of audio with currentTimeUs 120,000, that frame is drawn and the clock
				// becomes 160,000, so a check at 135 ms sleeps 5 ms instead. When audio is several
				// frames ahead, one frame is drawn per pass until the clock catches up.
				currentTimeUs += frameStepUs;
			} else {
				DrawPadUtil.sleepMs(5);
				
			}

		} // main loop

		
		// Teardown runs on the render thread, which owns the layers, surfaces and audio player.
		for(Layer layer:layers){
			layer.release();
		}
		playing =false;
		if (composition != null) {
			composition.release();
			composition = null;
		}
		if (aeWindowHolder != null) {
			aeWindowHolder.release();
			aeWindowHolder = null;
		}
		
		if(audioPlayer !=null){
			audioPlayer.stop();
			audioPlayer.release();
			// After playback ends the player is null, so setPlayerVolume does nothing.
			audioPlayer=null;
		}
		
		playing=false;
		return true;
	
	}
	
	
	 /**
     * Wait until notified that the render thread is ready.
     */
    final void awaitReady() {
        // The loop rechecks the flag, so a wakeup without notifyReady keeps waiting, and the
        // signal is consumed so it cannot end a later wait. Interrupts are ignored.

        synchronized (lock) {
            while (!ready) {
                try {
                    lock.wait();
                } catch (InterruptedException ignored) {
                }
            }
            ready = false;
        }

    }
    /**
     * notify wakes one waiter, and the flag stays set until that waiter consumes it.
     */
    private void notifyReady() {
        synchronized (lock) {
            ready = true;
            lock.notify();
        }
    }
    
    /**
     * 增加一个bitmap到动画的图层;
     * @param byteBuffer 传入的图片;
     * @param displayStartUs 这个图层显示的开始时间,us微妙;
     * @param displayEndUs 这个图层显示的结束时间,us微妙;
     * @return 返回添加成功的图层;
     */
    public BitmapLayer addBitmapLayer(Bitmap byteBuffer,long  displayStartUs,long  displayEndUs){
    	if(byteBuffer !=null){
    		// The layer takes the pad size set by updateDrawPadSize, so that call must come first.
    		BitmapLayer videoLayer=new BitmapLayer(byteBuffer, width, height, null,DrawPadUpdateMode.AUTO_FLUSH);
    		synchronized (pendingLayers) {
    			pendingLayers.add(videoLayer);
            }
    		// The layer is queued before this call because prepareDraw blocks up to 500 ms waiting
    		// for the render thread to run initEffect on it.
    		videoLayer.prepareDraw();
    		videoLayer.addDisplayTimeRange(displayStartUs, displayEndUs);
    		return videoLayer;
    	}else{
    		LSOLog.w("addBitmapLayer error byteBuffer is null");
    	}
    	return null;
    }
    
    /**
     * 增加一个图片文件到动画的图层;
     * @param filePath 图片文件的路径;
     * @param displayStartUs 这个图层显示的开始时间,us微妙;
     * @param displayEndUs 这个图层显示的结束时间,us微妙;
     * @return 返回添加成功的图层;
     */
    public BitmapLayer addBitmapLayer(String filePath,long  displayStartUs,long  displayEndUs){
    	if(filePath !=null){
    		BitmapLayer videoLayer=new BitmapLayer(filePath, width, height, null,DrawPadUpdateMode.AUTO_FLUSH);
    		synchronized (pendingLayers) {
    			pendingLayers.add(videoLayer);
            }
    		videoLayer.prepareDraw();
    		videoLayer.addDisplayTimeRange(displayStartUs, displayEndUs);
    		return videoLayer;
    	}else{
    		LSOLog.w("addBitmapLayer error byteBuffer is null");
    	}
    	return null;
    }
	/**
	 * 设置运行时预览画面的view的Surface控件;
	 * 注意:在start之前使用.
	 * *
	 * @param surface
	 */
	public void setSurface(Surface surface){
		this.surface=surface;
	}
	
	/**
	 * 取消动画;
	 */
	public void cancel(){
		// Clearing running and playing and setting aborted ends both loops in run. The stop work
		// goes to a new thread, so cancel returns without waiting.
		if(running){
			running =false;
			playing =false;
			aborted =true;
			
			thread=new Thread(new PreviewStopRunnable(this));
			thread.start();
		}
	}
	
	  public void finalize() {
	    	release();
	    }
	/**
	 * 设置 是否 预览的时候 循环;
	 * 默认为不循环.
	 * 
	 * @param loop
	 */
	public void setPreviewLooping(boolean loop){
		this.previewLooping =loop;
	}
	/**
	 * 判断是运行中;
	 * return
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * 运行中则取消;
	 */
	public void release() {
		if(running){
			cancel();
		}
	}
	
	public void setAudioPath(String path){
		audioPath=path;
		// The path is stored even if probing fails. Duration is updated only when the file has an
		// audio track, with seconds converted to us: aDuration 3.5 gives 3,500,000.
		VideoInfo info=new VideoInfo(audioPath);
		if(info.prepare()){
			if(info.hasAudio()){
				audioPath=path;
				
				audioDurationUs = (long)(info.aDuration*1000.0f*1000.0f);
				durationUs=audioDurationUs;
			}
		}
	}
	/**
	 * 设置要显示的动画的持续时间,单位微秒;
	 * 小于音频时长时,以此时长为准;
	 * @param cutDurationUs
	 */

	public void setCutDurationUs(long cutDurationUs){
		this.cutDurationUs =cutDurationUs;
		// The cut shortens durationUs only when it is below the audio length, so setAudioPath must
		// come first. While audioDurationUs is still 0 nothing changes here, and a later
		// setAudioPath overwrites durationUs. playLoop still applies any positive cut.
		if (cutDurationUs < audioDurationUs) {
			durationUs =this.cutDurationUs;
	    }
	}
	

	/**
	 * 设置预览时音量的大小.
	 * @param playvol
	 */
	public void setPlayerVolume(float playvol) {
		if(audioPlayer !=null){
			audioPlayer.setVolume(playvol);
		}
    }
	public boolean setup() {
		// Blocks until run signals, either after initialisation or from its error path, then
		// returns whether the surface was built. With a null surface, composition stays null and
		// makeCurrent throws, so this returns false.
		if(!running){
			looping =true;
			running=true;
			ready = false;
			new Thread(this).start();
			awaitReady();
			return surfaceReady;
		}
		return false;
	}

	public boolean start() {
		// Waits for any stop thread from cancel to finish first.
		if(thread !=null){
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(surface !=null
				&& surface.isValid()
				&& audioPath !=null){
			// Nothing starts unless the surface is valid and an audio path is set. Clearing
			// looping ends the idle loop in run, which then enters playLoop.
			looping=false;
			playing=true;
			return surfaceReady;
		}
		return false;
	}

	public void updateDrawPadSize(int adjustWidth, int adjustHeight) {
		width =adjustWidth;
		height=adjustHeight;
	}

	@Override
	public void run() {
		try{
			aeWindowHolder =new EglCore(1);
			if(surface !=null){
				composition=new WindowSurface(aeWindowHolder,surface);
				surfaceReady=composition.create();
				
				if(!surfaceReady){
		        	if(aeWindowHolder!=null){
		        		aeWindowHolder.release();
		        		aeWindowHolder=null;
		        	}
		        	LSOLog.e("AeComposition build window surface error.");
		        	throw(new Exception("AeComposition build window surface error."));
		        }
			}
			composition.makeCurrent();
			RenderContext.setSize(width, height);
			RenderContext.init();
			LayerShader.initLayer();
			surfaceReady=true;
			  notifyReady();
			  // Until start, this spins, keeping layer changes applied and bringing in queued
			  // layers.
			  while (looping && running) {  // This is our main loop
				  updateLayers();
				  movePendingLayers();   
			  }
			 
			  playLoop();// entering play loop
			  
			  postCompleted(null);
			  cleanup();
			  // setup's wait was met earlier, so this final signal serves a waiter after playback.
			  notifyReady();
		}catch(Exception e){
			LSOLog.e("AEComposition run is error!!!");
			// The error path frees GL objects and signals ready with surfaceReady false, so a
			// caller blocked in setup returns false instead of hanging.
			postError(-101);//错误码为负数;
			LayerShader.releaseLayer();
			
        	if(composition!=null){
        		composition.release();
        		composition=null;
        	}
 		   if(aeWindowHolder!=null){
 			  aeWindowHolder.release();
 			  aeWindowHolder=null;
 		  }
 		  cleanup();
 		  
 		  playing=false;
			surfaceReady=false;
			notifyReady();
			e.printStackTrace();
		}

		
	}
	
}

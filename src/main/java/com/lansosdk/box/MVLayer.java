/*
 * Plays an MV video as a drawpad layer in one of two modes chosen at construction. In decoder mode
 * an MVDecoder produces frames, and isFrameReady times them against the wall clock and uploads
 * them to a GL texture. In encoder mode an MVEncoder reads cached frames into pixelBuffer, either
 * on the GL thread or, when realtime, on a one-thread executor. isPadSizeEmpty then times those
 * frames against currentTimeUs before uploading. drawFrame draws the texture through the transform
 * and filter. prepareDraw waits up to 500 ms for initEffect, and release stops the executor before
 * freeing the decoder and encoder.
 */
package com.lansosdk.box;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.View;

import java.nio.IntBuffer;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * MV形式的层, 解码MV视频并作为纹理绘制.
 */
public class MVLayer extends Layer 
{
	private FrameBufferObject filter;
	private final QuadGeometry quad = new QuadGeometry(GlConstants.DEFAULT_QUAD);
	private final Object      frameLock = new Object();             // lock for real frame read
	
	/**
	 * Decoder-mode timestamp of the frame held in currentBuffer, in microseconds; -1 once
	 * uploaded, which makes isFrameReady pull the next frame.
	 */
	private long pendingTime=-1;  // 下一帧的显示时间
	private long lastFrameTime=0;

	/**
	 * A single thread, so at most one decode task runs at a time.
	 */
	private ScheduledThreadPoolExecutor executor=new ScheduledThreadPoolExecutor(1);
	private DecodeTask decodeTask=new DecodeTask(this); //解码任务, 在线程池中执行
	/**
	 * True from scheduling a decode until it is cleared. While true, isPadSizeEmpty neither
	 * uploads pixelBuffer nor schedules another task. Volatile because the executor and GL threads
	 * both touch it.
	 */
	volatile boolean shouldDecode; 
	private ScheduledFuture scheduledTask;// 解码task的执行体,可停止
	
	private int textureId= -1;
	private float[] mvpMatrix=new float[16];
	private String sourcePath;
	private String cachePath;
	private String outputPath;
	private VideoInfo   mediaInfo; 
	private MVDecoder decoder;
	private MVEncoder encoder;
	private boolean useEncoder;
	private IntBuffer pixelBuffer=null;

	private IntBuffer currentBuffer=null;
	
	
	private volatile boolean initialized=false; // whether initEffect has finished.

	private long videoDuration;
	private long playOffset=0;
	private long startTime=0;
	private long pauseTime=0;
	private long pausedDuration=0;
	private MVLayerENDMode endMode=MVLayerENDMode.LOOP;
	/**
	 * Only true when useEncoder is also true; see the second constructor.
	 */
	private boolean realtime=true;
	private long frameInterval=0;
	
	private boolean playEnabled=true;
	
	private boolean sizeSet = false;
	/**
	 * Encoder-mode timestamp of the frame in pixelBuffer, -1 when consumed; volatile so a write
	 * from another thread is seen by the GL thread.
	 */
	private volatile long nextFrameTime=-1;

	/**
	 * currentTimeUs when the last encoder-mode frame was uploaded, or -1 before the first.
	 */
	private long lastDecodeTime =-1; // 上次更新帧的时间, 单位微秒
	
	/**
	 * Set when the stream ends and the end mode is not INVISIBLE (in encoder mode, also not LOOP);
	 * it stops all frame updates until setLooping or setEndMode.
	 */
	private volatile boolean ended3=false;
	private boolean released=false;	// backup field for layer release flag.

	private boolean paused=false;


	/**
	 * @param filepath	MV资源的路径.
	 * @param pngSavePath 输出路径.
	 * @param playEnable 是否启用播放
	 * @param layerWidth 传给父类的宽度
	 * @param layerHeight 传给父类的高度
	 * @param mode 更新模式
	 */
	public MVLayer(String filepath,String pngSavePath,boolean playEnable, int layerWidth, int layerHeight, DrawPadUpdateMode mode)
	{
		super(layerWidth, layerHeight,null, mode);
		sourcePath=filepath;
		cachePath=filepath;
		outputPath=pngSavePath;
		
		// Decoder mode only: realtime and useEncoder are false, and playEnable decides whether
		// isFrameReady uploads frames at all.
		this.useEncoder=false;
		this.realtime=false;
		this.playEnabled=playEnable;
		this.transform = new LayerTransform(quad);
		
		mediaInfo =new VideoInfo(sourcePath);
		if(mediaInfo.prepare())
		{
			this.layerWidth=mediaInfo.vWidth;
			this.layerHeight=mediaInfo.vHeight;  
			videoDuration=(long)(mediaInfo.vDuration*1000000);
			frameInterval=(long)(1000000f/mediaInfo.vFrameRate);
			
			decoder=new MVDecoder(cachePath,pngSavePath, this.layerWidth,this.layerHeight);
			decoder.start();
		}else
		{
			LSOLog.e("source video path  is error. please check video infomation!! file info:"+mediaInfo.toString());
		}
	}

	/**
	 * 
	 * @param filepath	MV资源的路径.
	 * @param pngSavePath 输出路径.
	 * @param useEncoder 是否使用缓存解码
	 * @param realtime 是否在线程池中解码
	 * @param layerWidth 传给父类的宽度
	 * @param layerHeight 传给父类的高度
	 * @param mode 更新模式
	 */
	public MVLayer(String filepath,String pngSavePath,boolean useEncoder,boolean realtime, int layerWidth, int layerHeight, DrawPadUpdateMode mode)
	{
		super(layerWidth, layerHeight,null, mode);
		sourcePath=filepath;
		cachePath=filepath;
		outputPath=pngSavePath;
		
		this.useEncoder=useEncoder;
		// realtime is honored only with the encoder; the decoder path always does its timing in
		// isFrameReady.
		if(this.useEncoder)
		{
			this.realtime=realtime;
		}else
		{
			this.realtime=false;
		}
		this.transform = new LayerTransform(quad);
		
		mediaInfo =new VideoInfo(sourcePath);
		if(mediaInfo.prepare())
		{
			this.layerWidth=mediaInfo.vWidth;
			this.layerHeight=mediaInfo.vHeight;  
			videoDuration=(long)(mediaInfo.vDuration*1000000);
			frameInterval=(long)(1000000f/mediaInfo.vFrameRate);
			
			if(!this.useEncoder)/***不用编码器,使用解码模式*/
			{
				decoder=new MVDecoder(cachePath,outputPath, this.layerWidth,this.layerHeight);
				decoder.start();
			}else
			{
				encoder=new MVEncoder(cachePath,outputPath);
		    	// One int per RGBA pixel, e.g. 640x360 needs 230400 ints.
		    	pixelBuffer=IntBuffer.allocate(this.layerWidth * this.layerHeight);
		    	
		    	// With realtime, the first frame starts decoding on the executor during
		    	// construction.
		    	if(this.realtime)
		    	{
		    		startDecodeTask();
		    	}
			}
		}else
		{
			LSOLog.e("source video path  is error. please check video infomation!! file info:"+mediaInfo.toString());
		}
	}
	
	/** 把像素数据上传到纹理, id为-1时新建纹理, 返回纹理id.*/
	private static int uploadFrame(IntBuffer pixels,int width,int height,int id)
	{
		int textures[] = new int[1];
		if (id == -1) 
		{
			GLUtil.genTextures(1, textures, 0);
			GLUtil.bindTexture( GLES20.GL_TEXTURE_2D, textures[0]);
			GLUtil.texParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLUtil.texParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLUtil.texParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLUtil.texParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			
			GLUtil.texImage2D(GLES20.GL_RGBA,width,height,GLES20.GL_RGBA,GLES20.GL_UNSIGNED_BYTE,pixels);
		}else
		{
			GLUtil.bindTexture(GLES20.GL_TEXTURE_2D, id);
			GLUtil.texSubImage2D(width, height,GLES20.GL_UNSIGNED_BYTE,pixels);
			textures[0] = id;
		}
		return textures[0];
	}
	
	/** 解码任务结束时清除解码标志. */
	static boolean finishDecode(MVLayer layer)
	{
		layer.shouldDecode=false;
		return false;
	}
	
	private void startDecodeTask()
	{
		if(!shouldDecode )
		{
			// Drops a still-queued copy of the task before scheduling. shouldDecode is set first
			// so the GL thread stops uploading as soon as the task is queued.
			executor.remove(decodeTask);
			shouldDecode=true;
			scheduledTask= executor.schedule(decodeTask, 0, TimeUnit.MILLISECONDS);
		}
	}
	
	/**
	 * 从缓存中读取下一帧到pixelBuffer, 并处理结束模式.
	 */
	final void decodeNextFrame()
	{
		// Does nothing in decoder mode. The end check follows the read, so in LOOP mode the frame
		// just read is replaced by the rewound first frame and its timestamp.
		if(encoder!=null)
		{  
			nextFrameTime=encoder.readFrame(pixelBuffer.array());
		
			if(encoder.isEnd())
			{
				if(endMode == MVLayerENDMode.LOOP)
				{
					  sendUnavailableMessage();
					  nextFrameTime=encoder.rewind(pixelBuffer.array());
				}else 
				{
					if(endMode == MVLayerENDMode.INVISIBLE)
					{
						this.setVisibility(View.INVISIBLE);
					}else
					{
						ended3=true;
					}
				}
			}
		}
	}
	
	
	protected final void isPadSizeEmpty()
	{
		// Keeping lastDecodeTime current while paused stops the pause from counting as elapsed
		// time after resume.
		if(paused) // 暂停时只记录当前时间.
		{
			lastDecodeTime= currentTimeUs;
			return;
		}
		
		if (ended3) 
		{
	        return;
	    }
		
		if(!this.updateVisibility())
		{
			return ;
		}
 
		// Non-realtime reads synchronously and clears shouldDecode right away. Realtime only
		// queues the task, and the method returns below until nextFrameTime is set.
		if(nextFrameTime==-1)
		{
			if(realtime) 
			{
			   startDecodeTask();
			}else
			{
				decodeNextFrame();
				shouldDecode=false; // 在GL线程中,置为false
			}
		}
		
		if(nextFrameTime<0) return ;
		
		int videoTextureId=this.textureId; 
		boolean shouldFlush=false;
	
		// First frame: starts the clock and uploads at once without advancing playOffset.
		if (lastDecodeTime ==-1)
		{
			lastDecodeTime = currentTimeUs;
			pausedDuration=0;
			pauseTime=0;
			
			shouldFlush=true;
		}else
		{
	        // Clamp the gap: negative plays now, over 10 s counts as 5 s, more than one frame plus
	        // 5 ms counts as one frame; at 30 fps (33333 us) a gap of 100000 becomes 33333.
	        long playTime=(nextFrameTime-playOffset);

			if (playTime < 0) 
			{
		        playTime = 0;
		    }else if (playTime == 0)
			{
				playTime = 0;
			}
			else if (playTime > 10000000L)
			{
				playTime = 5000000L;// 时间差超过10秒时, 按5秒计算.
			} 
			else 
			{
				if(playTime <= (frameInterval+5000L))
				{
					playTime=playTime;
				}else
				{
					playTime=frameInterval; // 如果时间差太长,按照一帧的时间播放.
				}
		    }
			
			long elapsedTimeUs =(currentTimeUs-lastDecodeTime );
			// Not due yet unless within 1 ms: playTime 33333 with 20000 elapsed returns; with
			// 33000 elapsed the frame is flushed.
			if (elapsedTimeUs <= playTime
					 && Math.abs(playTime-elapsedTimeUs)>= 1000L) 
			{
				return ;
			}
			// if the time matches, return frame.
			lastDecodeTime = currentTimeUs;

	        playOffset+=playTime; 
	        
	        shouldFlush=true;
		}
		
		// While a background decode owns pixelBuffer the upload is skipped. nextFrameTime stays
		// set so a later call can upload, although playOffset has already advanced.
		if(shouldFlush && !shouldDecode) //播放和渲染时同步的,如果在解码,就丢弃本次渲染.
		{
			videoTextureId=uploadFrame(pixelBuffer,this.layerWidth,this.layerHeight,videoTextureId);
			this.textureId=videoTextureId;
			nextFrameTime=-1;
		} 	
	}

	@Override
	protected final int initEffect()
	{
		super.initEffect();
		if (layerWidth > 0 && layerHeight > 0)
		{
			filter = new FrameBufferObject();
			this.transform.reset();
		
			//先取出解码的第一帧
			if(decoder!=null)
			{
				// Takes the first decoded frame now so isFrameReady can upload it on the first
				// tick without asking the decoder again.
				DecodedFrame frame=decoder.getFrame();
				if(frame!=null)
				{
					currentBuffer=frame.buffer;
					pendingTime  =frame.timestamp;
				}
			}
			
    		// The projection is set only once pad size is known, and sizeSet keeps a later
    		// initEffect from resizing and recentering the layer.
    		if (padWidth > 0 && padHeight > 0 && !sizeSet) 
    		{
    			Matrix.orthoM(this.mvpMatrix, 0, 0.0f, this.padWidth, 0.0f, this.padHeight, -1.0f, 1.0f);
    			this.transform.setSize(layerWidth, layerHeight);
    			this.transform.setPosition(this.padWidth / 2.0f, this.padHeight / 2.0f);
    			
    			sizeSet=true;
    		}
		}
		applyPendingLayout();
		synchronized(this.frameLock)
		{ 
			this.initialized=true;
			this.frameLock.notify();
		}
		return 0;
	}

	@Override
	protected final void release()
	{
		super.release();
		if (filter != null) 
		{
			filter.release();
			filter = null;
		}
		if(scheduledTask!=null) 
		{
			// cancel(false) lets a running task finish. shutdown plus awaitTermination then block
			// until the executor is idle, so decoder and encoder are freed only after any running
			// task has returned.
			scheduledTask.cancel(false);
			scheduledTask=null;
		}
		executor.shutdown();
		try
		{
			executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
		} catch (InterruptedException e)
		{
			// Restores the interrupt flag; release still goes on to free the decoder and encoder.
			Thread.currentThread().interrupt();
		}
		
		if(decoder!=null) 
		{
			decoder.release();
			decoder=null;
		}
		
		if(encoder!=null)
		{
			encoder.release();
			encoder=null;
		}
		
	}

	@Override
	protected final boolean prepareDraw()
	{
		 synchronized(this.frameLock)
		 {
			 // Returns false when initEffect does not notify within 500 ms; an interrupted wait
			 // logs the same message.
			 this.initialized=false; 
			 try
	         {
				 this.frameLock.wait(500); // wait a max of 0.5sec
	         } catch (Exception e) 
	         {
	        	 LSOLog.e("mvlayer  init timeout...");
	         }
		 }
		 return this.initialized;
	}

	@Override
	protected final void runAnimations()
	{
		super.runAnimations();
	}
	
	@Override
	protected final void onFrameStart()
	{ 
	}
	 
	@Override
	protected final boolean isFrameReady()
	{
		// Every path returns true, so the pad never waits on this layer; the real work here is
		// pulling and uploading decoder-mode frames.
		if (released ||ended3 ||paused) 
		{
	        return true;
	    }
	   
		if(!this.updateVisibility())
		{
			return true;
		}
  
		// A null frame means the decoder is behind; the previous texture stays on screen and the
		// next call asks again.
		if( pendingTime==-1 &&  decoder!=null)
		{
			// 从解码器取下一帧.
			DecodedFrame frame= decoder.getFrame();
			if(frame!=null)
			{
				if(frame.ended) // end.
				{
					if(endMode == MVLayerENDMode.INVISIBLE)
					{
						this.setVisibility(View.INVISIBLE);
					}else
					{
						ended3=true;
					}
				}else
				{
					currentBuffer=frame.buffer;
					pendingTime  =frame.timestamp;
				}
			}else
			{
				LSOLog.w("MV layer  decode slowly. replace previous frame !");
			}
		}
		
		if(pendingTime<0) 
		{
			return true;
		}

		if(playEnabled)
		{
			// startTime is wall-clock time in microseconds; the first frame uploads at once and
			// starts the clock.
			if (startTime ==0)
			{
				startTime = System.currentTimeMillis()* 1000L ;
	    		playOffset=0;
				pausedDuration=0;
				pauseTime=0;
			}
			else
			{
			    // Paused spans are subtracted. A frame stamped 400000 us with playOffset 0 waits
			    // until more than 405000 us have elapsed: at 403000 it returns, at 406000 it
			    // uploads.
			    long elapsedTimeUs = System.currentTimeMillis() * 1000L
			    		             - this.startTime
			    		             - this.pausedDuration;
				long playTime=(pendingTime-playOffset);
				if (elapsedTimeUs <= playTime+ 5000L)
				{
					return true;
				}
			}
			
			textureId=uploadFrame(currentBuffer,this.layerWidth,this.layerHeight,textureId);
			this.lastFrameTime=pendingTime;
			this.pendingTime=-1;
			currentBuffer=null;
		}else
		{
			// With play disabled the frame stays pending and nothing is uploaded.
			return true;
		}
		return true;
	}
 
	@Override
	protected final boolean isOutputReady()
	{
		return true;
	}
	
	@Override
	protected final void drawFrame()
	{
		// Needs play enabled, no release mark and an uploaded texture; in both branches the draw
		// happens only when isVisibleInEncode() is true.
		if (playEnabled && !this.isEnded() && textureId!=-1)
		{
			if(isVisibleInPreview())
			{
				if(isVisibleInEncode())
				{
					this.transform.draw(this.filter,this.mvpMatrix, this.textureId);
				}
			}else
			{
				if(isVisibleInEncode())
				{
					this.transform.draw(this.filter,this.mvpMatrix, this.textureId);
				}
			}
		} else
		{
			LSOLog.e("mvlayer  draw error. id:"+this.textureId);
		}
	}
 
	@Override
	protected final void applyPendingChanges()
	{
		super.applyPendingChanges();
	}

	@Override
	protected final void setEnded()
	{
		synchronized (this) 
		{
	        this.released = true;
		}
	}
	
	@Override
	protected final boolean isEnded()
	{
		return this.released;
	}
	
	/**  暂停, 停止更新帧.*/
	public void pause() 
	{
		synchronized (this)
		{
			paused = true;
			
			// Decoder mode measures the pause on the wall clock and encoder mode on currentTimeUs,
			// matching the clock each mode's timing uses.
			if(!useEncoder)
			{
				pauseTime= System.currentTimeMillis() * 1000L ;
			}else
			{
				pauseTime=currentTimeUs;
			}
			
		}
	}
	/**  恢复, 继续更新帧.*/
	public void resume() 
	{
		synchronized (this)
		{
			paused = false;
			
			long timeOffset=0;
			// Adds the paused span to pausedDuration, which isFrameReady subtracts: paused at
			// 2000000 us and resumed at 3500000 us adds 1500000. A pauseTime of 0 means no pause
			// was recorded.
			if(pauseTime!=0)
			{
				if(!useEncoder)
				{
					timeOffset=(System.currentTimeMillis() * 1000L -   pauseTime);
					pausedDuration+=timeOffset;
				}else
				{
					timeOffset= currentTimeUs -   pauseTime;
					pausedDuration+=timeOffset;
				}
				pauseTime=0;
			}
		}
	}
	
	public boolean isPlaying() {
		synchronized (this) 
		{
			return !paused;
		}
	}
	
	/**
	 * 启用播放.
	 */
	public void setPlayEnable()
	{
		// There is no matching disable; only the first constructor can start with play off.
		playEnabled=true;
	}
	
	@Override
	public void setAlphaPercent(float per)
	{
		if(this.filter!=null)
		{
			// Clamps to [0,1], e.g. -0.2 becomes 0; nothing happens before initEffect creates
			// filter.
			per=  per>1.0f?1.0f:per;
			per=  per<0.0f?0.0f:per;
			this.filter.setAlpha(per);
		}
	}
	@Override
	public void setRedPercent(float per)
	{
		if(this.filter!=null)
		{
			per=  per>1.0f?1.0f:per;
			per=  per<0.0f?0.0f:per;
			this.filter.setRed(per);
		}
	}
	@Override
	public void setGreenPercent(float per)
	{
		if(this.filter!=null)
		{
			per=  per>1.0f?1.0f:per;
			per=  per<0.0f?0.0f:per;
			this.filter.setGreen(per);
		}
	}
	@Override
	public void setBluePercent(float per)
	{
		if(this.filter!=null)
		{
			per=  per>1.0f?1.0f:per;
			per=  per<0.0f?0.0f:per;
			this.filter.setBlue(per);;
		}
	}

	@Override
	public void setRGBAPercent(float per)
	{
		if(this.filter!=null)
		{
			per=  per>1.0f?1.0f:per;
			per=  per<0.0f?0.0f:per;
			this.filter.setRed(per);
			this.filter.setGreen(per);
			this.filter.setBlue(per);
			this.filter.setAlpha(per);
		}
	}
	
	@Override
	public void setScale(float scalePercent)
	{
		if(this.transform!=null)
		{
		    // Scales from the video size, not cumulatively: 2.0 twice still gives double the video
		    // size.
		    float layerNewWidth=this.layerWidth * scalePercent;
		    float layerNewHeight=this.layerHeight * scalePercent;
			this.transform.setSize(layerNewWidth,layerNewHeight);
		}
	}

	public void setLooping(boolean looping) 
	{
		if (looping) 
		{
			synchronized (this)
			{
				endMode=MVLayerENDMode.LOOP;
				// The mode is forwarded to the decoder too; clearing ended3 lets a stopped layer
				// pull frames again.
				if(decoder!=null) decoder.setEndMode(MVLayerENDMode.LOOP);
				
				ended3 = false;
			}
		} 
		else 
		{
			synchronized (this) 
			{
				endMode=MVLayerENDMode.INVISIBLE;
				if(decoder!=null) decoder.setEndMode(MVLayerENDMode.INVISIBLE);
				ended3 = false;
			}
		}
	}
 
	
	
	/**
	 * Same as setLooping but for any mode; the decoder receives the same mode and ended3 is
	 * cleared.
	 */
	public void setEndMode(MVLayerENDMode endMode)
	{
		synchronized (this) 
		{
			this.endMode=endMode;
			if(decoder!=null) decoder.setEndMode(this.endMode);
			ended3=false;
		}
	}
	
	
}

/*
 * Plays a video as a drawpad layer. The constructor probes the file and starts an MVCacheDecoder.
 * isPadSizeEmpty reads one RGBA frame at a time into a byte buffer and uploads it to a GL texture
 * once its timestamp is due. drawFrame draws that texture through the transform and filter.
 * prepareDraw waits up to 500 ms for initEffect to signal frameLock, and the color setters do
 * nothing until initEffect has created the filter. At end of stream, endMode decides whether the
 * layer loops, hides or stops reading.
 */
package com.lansosdk.box;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.View;

import java.nio.ByteBuffer;

public class MVCacheLayer extends Layer
{
	private FrameBufferObject filter;
	private final QuadGeometry quad = new QuadGeometry(GlConstants.DEFAULT_QUAD);
	private final Object      frameLock = new Object();             
	private int textureId= -1;
	private float[] mvpMatrix=new float[16];
	protected VideoInfo   mediaInfo; 
	private MVCacheDecoder decoder;
	private ByteBuffer frameBuffer=null;
	/**
	 * Cleared by prepareDraw and set by initEffect under frameLock; volatile so the waiting thread
	 * sees the write.
	 */
	private volatile boolean initialized=false;

	private long duration;
	/**
	 * Sum of play times already consumed, in microseconds; subtracted from the next timestamp to
	 * get how long that frame waits after the previous one.
	 */
	private long playOffset=0;
	private MVLayerENDMode endMode=MVLayerENDMode.LOOP;
	private long frameInterval=0;
	/**
	 * -1 means no frame is buffered; otherwise the decoder timestamp of the frame held in
	 * frameBuffer and not yet uploaded.
	 */
	private long nextFrameTime=-1;
	/**
	 * Set only when the stream ends in a mode other than LOOP or INVISIBLE; it blocks all further
	 * reads until setLooping or setEndMode clears it.
	 */
	private boolean ended2=false;
	private boolean started=false;
	private long lastFrameTime=-1;
	private boolean released=false;
	
	public MVCacheLayer(String filepath,String cacheKey, int layerWidth, int layerHeight, DrawPadUpdateMode mode)
	{
		super(layerWidth, layerHeight,null, mode);
		this.transform = new LayerTransform(quad);
		
		mediaInfo =new VideoInfo(filepath);
		if(mediaInfo.prepare())
		{
			this.layerWidth=mediaInfo.vWidth;
			this.layerHeight=mediaInfo.vHeight;  
			// Seconds become microseconds; frameInterval is the gap between frames, e.g. 25 fps
			// gives 1000000/25 = 40000 us.
			duration=(long)(mediaInfo.vDuration*1000000);
			frameInterval=(long)(1000000f/mediaInfo.vFrameRate);
		
			decoder=new MVCacheDecoder(filepath,cacheKey, mediaInfo.getWidth(),mediaInfo.getHeight());
			decoder.start();
			
			// Four bytes per RGBA pixel: a 640x360 video needs 640*360*4 = 921600 bytes.
			this.frameBuffer=ByteBuffer.allocate(this.layerWidth * this.layerHeight << 2);
		}else
		{
			LSOLog.e("source video path  is error. please check video infomation!! file info:"+mediaInfo.toString());
		}
	}
	
	/**
	 * 读取下一帧, 到了显示时间后上传到纹理.
	 */
	protected final void isPadSizeEmpty()
	{
		if (ended2) 
		{
	        return;
	    }
		if(!this.updateVisibility())
		{
			return;
		}

		// A new frame is read only after the previous one was uploaded, so a frame that is not yet
		// due stays in frameBuffer across calls.
		if(nextFrameTime==-1 && decoder!=null)
		{
			if(decoder.isEnd())
			{
				if(endMode == MVLayerENDMode.LOOP)
				{
					  // Resetting playOffset with the rewind makes the first frame's timestamp
					  // count from zero again.
					  sendUnavailableMessage();
					  decoder.rewind();
					  playOffset=0;
					  nextFrameTime=decoder.getFrameTime();
					  decoder.readFrame(this.frameBuffer.array());
				}else
				{
					if(endMode == MVLayerENDMode.INVISIBLE)
					{
						this.setVisibility(View.INVISIBLE);
					}else
					{
						 ended2=true;
					}
				}
			}else
			{
				 nextFrameTime=decoder.getFrameTime();
				 decoder.readFrame(this.frameBuffer.array());
			}
		}

		if(nextFrameTime<0) 
		{
			return;
		}

		// The very first frame only starts the clock and is uploaded at once; playOffset is not
		// advanced for it.
		if(lastFrameTime==-1)
		{
			lastFrameTime=currentTimeUs;
		}else
		{
	        // Clamp the gap: negative plays now, over 10 s counts as 5 s, more than one frame plus
	        // 5 ms counts as one frame; with 40000 us frames a gap of 120000 becomes 40000.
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
			
			long elapsedTimeUs =(currentTimeUs-lastFrameTime );
			// Not due yet unless within 1 ms: with playTime 40000, 30000 elapsed returns, 39500
			// elapsed uploads.
			if (elapsedTimeUs <= playTime
					 && Math.abs(playTime-elapsedTimeUs)>= 1000L) 
			{
				return;
			}
			// if the time matches, return frame.
			lastFrameTime = currentTimeUs;
	        playOffset+=playTime; 
		}
		
		int id=this.textureId;
		
		int textures[] = new int[1];
		// The first upload allocates the texture with texImage2D; later frames overwrite it in
		// place with texSubImage2D at the same size.
		if (id == -1) 
		{
			GLUtil.genTextures(1, textures, 0);
			GLUtil.bindTexture( GLES20.GL_TEXTURE_2D, textures[0]);
			GLUtil.texParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLUtil.texParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLUtil.texParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLUtil.texParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			
			GLUtil.texImage2D(GLES20.GL_RGBA,layerWidth,layerHeight,GLES20.GL_RGBA,GLES20.GL_UNSIGNED_BYTE,frameBuffer);
		}else
		{
			GLUtil.bindTexture(GLES20.GL_TEXTURE_2D, id);
			GLUtil.texSubImage2D(layerWidth, layerHeight,GLES20.GL_UNSIGNED_BYTE,frameBuffer);
			textures[0] = id;
		}
		
		id=textures[0];
		this.textureId=id;
		
		// Marks the buffer consumed so the next call reads a new frame.
		nextFrameTime=-1;
	}
	
	@Override
	protected final int initEffect()
	{
		super.initEffect();
		if (layerWidth > 0 && layerHeight > 0)
		{
			filter = new FrameBufferObject();
			this.transform.reset();
			// Orthographic projection in pad pixels with the origin at the bottom-left; the layer
			// is sized to the video and centered on the pad.
			Matrix.orthoM(this.mvpMatrix, 0, 0.0f, this.padWidth, 0.0f, this.padHeight, -1.0f, 1.0f);
			this.transform.setSize(layerWidth, layerHeight);
			this.transform.setPosition(this.padWidth / 2.0f, this.padHeight / 2.0f);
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
		if(decoder!=null)
		{
			decoder.release();
			decoder=null;
		}
	}

	@Override
	protected final boolean prepareDraw()
	{
		 // Resets the flag, then waits up to 500 ms for initEffect's notify; returns false if it
		 // did not arrive in time.
		 synchronized(this.frameLock)
		 {
			 this.initialized=false; 
			 try
	         {
				 this.frameLock.wait(500); 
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
	protected final void drawFrame()
	{
		// Draws only while visible, not marked by setEnded, and after at least one frame has been
		// uploaded.
		if (this.updateVisibility() && !this.isEnded() && this.textureId!=-1)
		{ 
			this.transform.draw(this.filter,this.mvpMatrix, this.textureId);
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

	@Override
	public void setAlphaPercent(float per)
	{
		// Clamps to [0,1], e.g. 1.4 becomes 1.0; nothing happens before initEffect creates filter.
		if(this.filter!=null)
		{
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
		// One clamped value is applied to all four channels.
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
		    // Scales from the video size, not the current size: 0.5 on a 640x360 layer gives
		    // 320x180 every time it is called.
		    float layerNewWidth=this.layerWidth * scalePercent;
		    float layerNewHeight=this.layerHeight * scalePercent;
			this.transform.setSize(layerNewWidth,layerNewHeight);
		}
	}

	/**
	 * false selects INVISIBLE rather than stopping; both branches clear ended2 so a stopped layer
	 * reads frames again.
	 */
	public void setLooping(boolean looping) 
	{
		if (looping) 
		{
			synchronized (this)
			{
				endMode=MVLayerENDMode.LOOP;
				ended2 = false;
			}
		} 
		else 
		{
			synchronized (this) 
			{
				endMode=MVLayerENDMode.INVISIBLE;
				ended2 = false;
			}
		}
	}
 
	
	
	/**
	 * Also clears ended2, so a layer that has stopped resumes reading under the new mode.
	 */
	public void setEndMode(MVLayerENDMode endMode)
	{
		synchronized (this) 
		{
			this.endMode=endMode;
			ended2=false;
		}
	}
	
	
}

/*
 * Draws video frames pulled from a FrameReader, rather than waiting for a SurfaceTexture callback.
 * applyVideoOption builds and configures the reader and sets the layer size. initEffect then sets
 * up the projection and transform and signals prepareDraw, which blocks until that has happened.
 * Each runAnimations reads one frame, renders it through an OesRenderer and puts the result into
 * the layer chain; drawFrame then draws the chain value, and it can keep showing the last frame
 * after the video is hidden or finished.
 */
package com.lansosdk.box;

import android.content.Context;
import android.opengl.Matrix;

import com.lansosdk.LanSongFilter.LanSongFilter;

public class VideoFrameLayer extends Layer {
	private final QuadGeometry vertexBuffer = new QuadGeometry(GlConstants.QUAD_SHAPE);

	/**
	 * Paired with frameReady so that prepareDraw can wait for initEffect.
	 */
	private final Object frameLock = new Object();
	
	private FrameReader frameSource;
	
	/** mvp坐标转换矩阵  */
	private float[] mvpMatrix = new float[16];
	
	private volatile boolean frameReady = false;
	   private OesRenderer renderer =null;
	 private Context context;
	 /**
	  * Set when the source rate is above 44.5 fps; in that mode the extra read on odd counts drops
	  * every other frame.
	  */
	 private boolean highFrameRate=false;

	private boolean useOes=true;
	
	 /**
	  * While true, the first runAnimations draws a single frame and returns, and drawFrame keeps
	  * drawing even when the layer is not visible.
	  */
	 private boolean needsDraw=false;
	 /**
	  * Keeps drawing the last chain value after the layer turns invisible or the reader reaches
	  * its end.
	  */
	 private boolean holdFrame=false;
	 private boolean drawnOnce=false;
	 
	 /**
	  * Counts read attempts; an odd count triggers the extra drop in high-frame-rate mode.
	  */
	 private int frameCounter=0;
	public VideoFrameLayer(Context context,int layerwidth,int layerHeight,int padWidth, int padHeight, 
			LanSongFilter filter_w, DrawPadUpdateMode updateMode_w) {
		super(padWidth, padHeight, filter_w,updateMode_w);
		  this.context=context;
		  layerWidth=layerwidth;
		  this.layerHeight=layerHeight;
	}
	
	private void isPadSizeEmpty() {
		 // Makes up to 11 attempts, sleeping 2 ms after each empty read, and renders the first
		 // frame that arrives into the chain; the renderer is given 360 minus the frame's
		 // rotation.
		 int count=0;
		 while(count<=10){
			 VideoFrame vframe=frameSource.readFrame();
			 if(highFrameRate){
				if((frameCounter % 2)!=0){
					// 高帧率时, 隔一帧丢弃一帧.
				    frameSource.releaseFrame();
				    vframe=frameSource.readFrame();
				}
			 }
			 frameCounter++;
			 if(vframe!=null){
			     if(renderer!=null){
			    	 renderer.setInput( vframe.textureId, 360-vframe.rotation,false, true);
			     }
			     frameSource.releaseFrame();
			     renderer.render();
           	     applyChainValue(renderer.getTextureId());
           	     super.runAnimations();
           	    break;
             }else{
            	 PadUtils.sleepMs(2);
            	 count++;
             }
		 }
		 
		 // count passes 10 only when all 11 reads came back empty.
		 if(count>10){
			 LSOLog.e("video cannot get one frame maybe finish.: "); 
		 }
	}
	
	/**
	 * 根据视频选项创建帧读取器, 并设置图层的宽和高.
	 * @param vOption
	 */
	protected final void applyVideoOption(LSOVideoOption vOption) {
		if(vOption!=null){
			frameSource = new FrameReader(vOption.mediaInfo);
			frameSource.setLooping(vOption.looping);	
			// Example: 44.6 fps gives 45.1, above 45, so drop mode is on; 44.4 fps gives 44.9, so
			// it is off.
			highFrameRate=vOption.mediaInfo.vFrameRate+0.5f>45.0f;
			
			if(vOption.rotateAngle!=0){
				frameSource.setRotateAngle(vOption.rotateAngle);
			}
			
			if(vOption.cutEnabled) {
        		frameSource.setCutRange(vOption.cutStartUs, vOption.cutEndUs);
        	}
            if(vOption.cropEnabled){
            	frameSource.setCropRect(vOption.cropX,vOption.cropY,vOption.cropWidth,vOption.cropHeight);
                
            	layerWidth=vOption.cropWidth;
            	layerHeight=vOption.cropHeight;
            }
            
        // A scaled size, when set, overrides the crop size assigned just above.
        if(vOption.scaledWidth>0 && vOption.scaledHeight>0){
        	    layerWidth=vOption.scaledWidth;
            	layerHeight=vOption.scaledHeight;
              }
        if(vOption.cutEnabled) {
    		frameSource.setCutRange(vOption.cutStartUs, vOption.cutEndUs);
           }
        // prepare runs only after every option has been applied to the reader.
        frameSource.prepare();
		}
	}
	/**
     * 设置是否只绘制第一帧后保持显示.
     * @param value
     */
	protected final void setNeedsDraw(boolean value){
        needsDraw=value;
	}
	
	@Override
	protected final int initEffect() {
		super.initEffect();
		transform = new LayerTransform(vertexBuffer);
		// Without a positive pad size, the matrix and the transform position and size are left
		// unset.
		if(padWidth>0 && padHeight>0){
			
			/**
	     	* 正交投影矩阵, 左下角为坐标原点，水平向右为x轴正方向，竖直向上为y轴正方向
	     	*/
	        Matrix.orthoM(mvpMatrix, 0, 0, padWidth, 0, padHeight, -1, 1);
            
			/**
	    	 * 设置变换矩阵的初始值，偏移量和显示尺寸
	    	 */
	    	transform.setPosition( (float)padWidth / 2,(float) padHeight / 2);
	    	transform.setSize(layerWidth, layerHeight);//float类型.
		}
		
		 // Signalled after the transform exists, so prepareDraw can't let drawing start before it.
		 synchronized (frameLock) {
	        	frameReady = true;
	            frameLock.notify();
	        }
         
        return 0;
	}
	protected final void setHoldFrame(boolean value){
		holdFrame=value;
	}
	@Override
	protected final void release() {
		super.release();
		if(renderer!=null){
			renderer.release();
			renderer=null;
		}
		if(frameSource!=null){
			frameSource.release();
			frameSource=null;
		}
	}
	
	/**
     * 等待图层初始化完成.
     * @return
     */
	@Override
	protected final boolean prepareDraw() {
        // The flag is not cleared here, so a signal from an initEffect that ran earlier still
        // counts. Interrupts are ignored, and only initEffect ends the wait.
        synchronized (frameLock) {

            while (!frameReady) {
                try {
                	frameLock.wait();
                }
                catch (InterruptedException ignored) { }
            }
        }
        
        return frameReady;
	}
	
	@Override
	protected final void runAnimations() {
		// Created lazily on the first call, sized from the reader that applyVideoOption must
		// already have created.
		if(renderer==null){
			renderer =new OesRenderer(padWidth, padHeight,frameSource.getWidth(),frameSource.getHeight(),useOes);
		   }
		// 只绘制一次第一帧.
		if(needsDraw && !drawnOnce){
			isPadSizeEmpty();
			drawnOnce=true;
			return;
		}
		// A new frame is pulled only while the layer is visible and the reader hasn't reached its
		// end.
		if(updateVisibility() && !frameSource.reachedEnd){
			isPadSizeEmpty();
		}
		
	}
	
	@Override
	protected final void drawFrame() {
		 // Visible and not finished: needsDraw is cleared and the frame is drawn. Otherwise the
		 // frame is drawn only if needsDraw is still set, or if holdFrame is set.
		 if(updateVisibility() && !frameSource.reachedEnd){
		     needsDraw=false;
		 }else if(!needsDraw){
			// 不可见或已播放完时, 只在保持帧时绘制.
			if(holdFrame){
				transform.draw(effect, mvpMatrix,getChainValue());
			}
			return;
		 }
		  transform.draw(effect, mvpMatrix,getChainValue());
	}

	@Override
	protected final void onFrameStart() {
		
	}

	@Override
	protected final boolean isFrameReady() {
		return true;
	}

	public boolean isFrameEnd(){
		// Returns false before a reader exists and after release.
		if(frameSource!=null){
			return frameSource.reachedEnd;
		}
		return false;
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

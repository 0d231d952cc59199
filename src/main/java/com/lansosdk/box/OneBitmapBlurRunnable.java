/*
 * Blurs one bitmap away from the calling thread. start() launches a new thread on run(), which
 * makes its own offscreen GL context at an aligned size, draws the source bitmap through a blur
 * filter layer, reads the pixels back into a new ARGB_8888 bitmap, then frees the GL objects and
 * signals renderSync. getRenderBitmap() and release() block on that signal while running is true.
 * The rendered and running flags carry state between the caller's thread and the render thread.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.lansosdk.LanSongFilter.LanSongBlurFilter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * 1.对输入图片进行模糊.
 */
public class OneBitmapBlurRunnable implements Runnable{
	private GLRenderContext unitRender=null;
	
    private LanSongBlurFilter blurFilter;

    private Bitmap sourceBitmap=null;
    private IntBuffer pixelBuffer;
    
    private int width;
	private int height;
	private Bitmap renderBitmap=null;
    
	private final Object  renderSync=new Object();
	
	/**
	 * Set only by signalRender() and cleared only by start(); waitForRender() loops until it is
	 * true.
	 */
	private volatile boolean rendered =false;
	
	/**
	 * start() sets this before the thread exists, so a getRenderBitmap() call made right after
	 * start() already waits.
	 */
	private boolean  running=false;
	
	private PixelBufferReader bufferReader=null;
	/**
	 * Picks the read-back path: PixelBufferReader when true, glReadPixels into pixelBuffer
	 * otherwise.
	 */
	private boolean  useBufferCopy; 
	
    private float blurFactor=0.0f;
    
	/**
	 * 
	 * @param inBitmap
	 * @param blurFactor   模糊程度
	 */
	public OneBitmapBlurRunnable(Bitmap inBitmap, float blurFactor){
		
		running=false;
		
		width=inBitmap.getWidth();
		height=inBitmap.getHeight();
		blurFilter=new LanSongBlurFilter(); 	
		this.sourceBitmap=inBitmap;
		this.blurFactor=blurFactor;
		useBufferCopy=DeviceInfo.supportsPixelBufferCopy();
    }
	
	private void copyBufferToBitmap(){
	    ByteBuffer _buffer = bufferReader.readPixels();
		if(_buffer!=null){
		    renderBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			((Buffer) _buffer).rewind();
		    renderBitmap.copyPixelsFromBuffer(_buffer);
		}
	}
	
	/**
	 * rendered is cleared by start(), so the wait ends on the signalRender() of the current run.
	 */
	private void waitForRender(){
		synchronized (renderSync){
			while (!rendered) {
				try {
					renderSync.wait();
				} catch (InterruptedException ex) {
					// ignore
				}
			}
		}
	}
	/**
	 * notifyAll wakes every waiter. getRenderBitmap and release both wait here.
	 */
	private void signalRender(){
		synchronized (renderSync){
			rendered = true;
			renderSync.notifyAll();
		}
	}
	
	/**
	 * 获取模糊后的图片, 如果正在处理则等待处理完成.
	 */
	public Bitmap getRenderBitmap(){
		if(running ){
			waitForRender();
		}
		return renderBitmap;
	}
	
	/**
	 * 销毁.
	 * 有可能会驻留一些时间在主线程里.
	 */
	public void  release(){
        if(running){
        	waitForRender(); //另外可能停留在主线程.
        }
		if(renderBitmap!=null && !renderBitmap.isRecycled()){
			renderBitmap.recycle();
			renderBitmap=null;
		}
	}
	
	@Override
	public void run(){
		try {
		     
		     // Width and height are replaced by aligned values here, so the result bitmap can
		     // differ in size from the source.
		     width=PadUtils.alignSize(width);
		     height=PadUtils.alignSize(height);
		     
		     unitRender=new GLRenderContext();
		     unitRender.create(width,height);
		     unitRender.makeCurrent();
		     
		     running=true;
             
		     EGL10Helper.setViewport(width, height);
		     EGL10Helper.clear();
		     
		     bufferReader=new PixelBufferReader(width,height);
		     // One int per pixel, since GL_RGBA with GL_UNSIGNED_BYTE writes 4 bytes per pixel;
		     // e.g. 640x480 needs 307200 ints.
		     pixelBuffer =IntBuffer.allocate(width * height); 
		     
             FilterBitmapLayer  drawPad=new FilterBitmapLayer(sourceBitmap, width, height, blurFilter, DrawPadUpdateMode.AUTO_FLUSH);
             drawPad.initEffect();
             drawPad.enableTransform();
             drawPad.setScaledToPadSize();
             // Rendering and the bitmap copy happen only when buildLayer returns true; GL cleanup
             // and the signal to waiters happen either way.
             if(LayerShader.buildLayer(0, 0, 0, 0,4)){
                blurFilter.setBlurFactor(blurFactor);//设置模糊程度.
		        drawPad.runAnimations();
		        drawPad.drawFrame();
		        LayerShader.destoryLayer();	
		        
		        if(useBufferCopy){
		        	copyBufferToBitmap();
		        }else{ //如果使用读取buffer的方式.
		        	    if(pixelBuffer!=null){
		        	    	((Buffer) pixelBuffer).position(0);
		        		    GLUtil.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
				            renderBitmap=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				            ((Buffer) pixelBuffer).position(0);
				            renderBitmap.copyPixelsFromBuffer(pixelBuffer);
		        	    }
		        }
		        if(useBufferCopy){
		        	copyBufferToBitmap();
		        }
	         }
		        // running is cleared before the GL cleanup and the signal, so waiters that wake
		        // see a finished state; the catch below also clears it and signals, so waiters are
		        // released on every path out of the try.
		        running=false;
		        drawPad.release();
			    
	            if(unitRender!=null){
	            	unitRender.release();
	            	unitRender=null;
	            }
	            signalRender();
		} catch (Exception e1) {
			running=false;
            signalRender();
			e1.printStackTrace();
			LSOLog.e("BitmapGetFilters run is error!!!");
		}
		
	}
	
	/**
	 * 开始执行程序.
	 * 如果已经开始,则执行无任何动作.
	 */
	public void start(){
		if(!running){
			rendered=false;
			running=true;
			new Thread(this).start(); 
		}
	}
	
 }

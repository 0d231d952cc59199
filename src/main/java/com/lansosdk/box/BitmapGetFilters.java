/*
 * Runs a list of filters over one bitmap on a worker thread with its own offscreen GL surface, and
 * hands each filtered result to the frame listener as a new Bitmap. start launches the thread and
 * waits until initGL has made the context current. The thread then draws the bitmap once per
 * filter, reads back the pixels and finally calls the completed listener. The lock and ready flag
 * carry two signals: start consumes the first, from initGL, and stop or waitForFinish consume the
 * second, from the end of run.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * 对一张图片依次应用多个滤镜,并输出每个滤镜处理后的图片;
 *
 */
public class BitmapGetFilters  implements Runnable{
	
	/**
	 * Taken from the bitmap, replaceable by setScaleWH before start, then aligned and possibly
	 * swapped in initGL; this is the size of every output bitmap.
	 */
	private int width;
	private int height;
	private Bitmap bitmap;;
	
	/**
	 * 输出的图片的旋转角度;
	 */
	private float rotation = 0.0f;
	
	
	private onGetFiltersOutFrameListener  outFrameListener=null;
	private onGetFiltersCompletedListener  completedListener=null;
	
	private final Object lock = new Object();
    private volatile boolean ready = false;
    private ArrayList<LanSongFilter> filters;
	private IntBuffer pixelBuffer;
	private GLRenderContext glHelper;
	private boolean started=false;
	
	private boolean running = false;
	private  PixelReader pixelReader =null; 
	
	/**
	 * 构造一个可以对图片进行滤镜处理的函数;
	 * @param ctx
	 * @param bmp
	 * @param list
	 */
	public BitmapGetFilters(Context ctx,Bitmap bmp,ArrayList<LanSongFilter> list){
		running =false;
		
		width=bmp.getWidth();
		height=bmp.getHeight();
		
		bitmap=bmp;
		filters=list;
	}
	/**
	 * 初始化opengl, 初始化opengl环境;
	 */
	private void initGL() {
		this.width = DrawPadUtil.alignSize(width);
		this.height = DrawPadUtil.alignSize(height);
		
		// Example: 640x360 with rotation 90 becomes a 360x640 surface; other angles keep the
		// aligned size.
		if(rotation==90 || rotation==270){  //如果是90度或270度旋转, 宽高需要调换;
			int z= width;
			width =height;
			height=z;
		}
		
		glHelper=new GLRenderContext();
		glHelper.createSurface(width, height);
		glHelper.makeCurrent();
		started=true;
		running =true;
		// The signal is sent once the context is current, so start can return while RenderContext
		// and the pixel readers are still being set up here.
		notifyReady(); //通知ready;
		RenderContext.setSize(width, height);
		RenderContext.init();
		pixelReader=new PixelReader(width,height);//初始化像素读取类
		// One int per pixel holds a full RGBA frame for the glReadPixels path.
		pixelBuffer = IntBuffer.allocate(width*height);
	}
	/**
	 * 释放资源;
	 */
	private void deleteGL() {
		running=false;
		if(glHelper !=null){
			glHelper.release();
			glHelper=null;
		}
	}
	private void awaitReady() {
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

	private void notifyReady() {
		synchronized (lock) {
			ready = true;
			lock.notify();
		}
	}
	
	 /**
     * 获得当前是否是运行中;
     * @return 是运行中返回true
     */
	public  boolean isRunning(){
		return running;
	}
	 /**
     * 增加处理完输出帧的监听;
     * @param listener
     */
	public void setDrawpadOutFrameListener(onGetFiltersOutFrameListener listener){
		outFrameListener =listener;
	}
	/**
	 * 设置处理完成后的完成回调;
	 * @param listener
	 */
	 public void setGetFiltersCompletedListener(onGetFiltersCompletedListener listener){
		 completedListener =listener;
	 }
	 
	 /**
		 * 读取当前帧数据,并把这一帧回调输出;
		 */
		private void emitFrame() {
			if (outFrameListener != null) {
				// Used only when DeviceInfo.useBufferReader is true; a null read is skipped and
				// the listener is not called.
				ByteBuffer buffer =pixelReader.read();
				if(buffer !=null){
					Bitmap bmp=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);;
					((Buffer) buffer).rewind();
					bmp.copyPixelsFromBuffer(buffer);
					
					outFrameListener.onOutFrame(this,bmp);
				}
			}
		}
	/**
	 * 设置缩放宽高, 运行中设置无效;
	 */
	 public void setScaleWH(int scaleWidth,int scaleHeight){
		 // Ignored for non-positive sizes or while running.
		 if(scaleWidth>0 && scaleHeight>0){
			 if(!running){
			 width=scaleWidth;
			 height=scaleHeight;
			 }
		 }
	 }
	 /**
	  * 设置要旋转的角度.
	  * @param orientation
	  */
	 public void setRorate(float orientation){
		 this.rotation =orientation;
	 }
	 
	 public void release(){
		 stop();
	 }
	 
	 public void stop(){
		 // Clearing running makes run stop before the next filter; the wait then blocks until
		 // run's final signal.
		 if(running){
			 running=false;
			 awaitReady();
		 }
		 running=false;
	 }

	 /**
	  * 等待处理完成;
	  */
	 public void waitForFinish(){
		 // If the thread has already finished, running is false and no wait happens.
		 if(running){
			 awaitReady();
		 }
		 stop();
	 }

	public boolean start(){
		if(!running){
			// Without a frame listener no thread starts, and the result is false because only
			// initGL sets started.
			if(outFrameListener !=null){
				new Thread(this).start();
				awaitReady();
			}
		}
		return started;
	}
	@Override
	public void run() {
		
		try{
			initGL();
			
			 //初始化layer绘制类,把bitmap填充进去:
			 BitmapLayer videoLayer=new BitmapLayer(bitmap, width, height, null,DrawPadUpdateMode.AUTO_FLUSH);
			 // initEffect is called directly because this thread already owns the context, so no
			 // prepareDraw wait is needed.
			 videoLayer.initEffect();
			 videoLayer.setScaledValue(width, height);  //设置 图片 的宽高;
			 videoLayer.setRotate(rotation);
			 for(int i=0;i<filters.size();i++){
				 // Checked before each filter, so stop takes effect between filters and not in the
				 // middle of a draw.
				 if(!running){
					 break;
				 } 
				 videoLayer.setFilter(filters.get(i));
				 if(!LayerShader.buildLayer(0, 0, 0, 0,4)){
					 break;
				 }

				 //更新显示内容
				 videoLayer.runAnimations();
				 //设置可以开始旋转/移动 其他信息;
				 videoLayer.enableTransform();
				 // 绘制:
				 videoLayer.drawFrame();
				 
				 LayerShader.destoryLayer();
				 
				 if(DeviceInfo.useBufferReader()){
					 emitFrame();
				 }else if(pixelBuffer !=null && outFrameListener !=null){
					 ((Buffer) pixelBuffer).position(0);
					 // The buffer is rewound before the read and again before the copy into the
					 // bitmap.
					 GLUtil.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixelBuffer);   
					 Bitmap bmp=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);;
					 ((Buffer) pixelBuffer).position(0);
					 bmp.copyPixelsFromBuffer(pixelBuffer);
					 outFrameListener.onOutFrame(this,bmp);
				 }
			 }
			 // In buffer-reader mode one more read follows the last filter.
			 if(DeviceInfo.useBufferReader()){
				 emitFrame();
			 }
			 running =false;
			 videoLayer.release();
			 deleteGL();
			 if(completedListener !=null){
				 completedListener.onCompleted(this);
			 }
			 // Signals stop or waitForFinish after the completed callback has run; the catch block
			 // also signals so they do not block forever.
			 notifyReady();
			 
		}catch(Exception e){
			running =false;
			notifyReady();
			e.printStackTrace();
			LSOLog.e("BitmapGetFilters run is error!!!");
		}
	}
	
	

}

/*
 * A child layer that draws the texture given by layerIndex over its parent's pad. setLayerSize()
 * sets the size and the projection and wakes one prepareDraw() waiter, which waits at most one
 * second. Each frame, runAnimations() passes either layerIndex or, while the frame is locked, a
 * held render of it as the chain value that drawFrame() draws.
 */
package com.lansosdk.box;

import android.opengl.Matrix;

import com.lansosdk.LanSongFilter.LanSongFilter;

/** 
 * TextureLayer 中的子图层.
 */
public class SubLayer extends Layer{
	
	private float[] orthoMatrix;
	private float[] identityMatrix;
	private final Object  frameSync=new Object();  
	
	int       layerIndex;
	private boolean   frameLocked;
	/**
	 * Set by the lockFrame constructor; isPadSizeEmpty() returns it as is.
	 */
	private boolean   forceLockFrame=false;
	
	protected SubLayer(int width, int height){
		super(width, height, null, DrawPadUpdateMode.AUTO_FLUSH);
		forceLockFrame=false;
		orthoMatrix=new float[16];
		identityMatrix=GlConstants.IDENTITY_MATRIX;
	}
	protected SubLayer(int width, int height,boolean lockFrame){
		super(width, height, null, DrawPadUpdateMode.AUTO_FLUSH);
		forceLockFrame=lockFrame;
		orthoMatrix=new float[16];
		identityMatrix=GlConstants.IDENTITY_MATRIX;
	}
	
	protected final int attachDrawer(QuadGeometry inDrawer){
       int ret= super.initEffect();
       transform=new LayerTransform(inDrawer);
       transform.setPosition(padWidth/2, padHeight/2); //设置在中心位置.
       return ret;
	}
	protected final boolean isPadSizeEmpty(){
		return forceLockFrame;
	}
	
	@Override
	protected final void release(){
		super.release();
	}
	
	/**
	 * Created on the first locked frame and released on the first unlocked one.
	 */
	private FilterNode filterChain=null;
	private  boolean   useSourceFilter=true;
	
	@Override
	protected final void runAnimations(){
		
		      if(frameLocked){
		    	  if(filterChain==null){
		    		  filterChain=new FilterNode(inputWidth, inputHeight, padWidth,padHeight);
		    		  filterChain.setFilter(new LanSongFilter());
		    		  // The chain renders layerIndex only this once, so every later locked frame
		    		  // reuses that single result until the lock is lifted.
		    		  filterChain.render(layerIndex);
		    	  }
		    	  //每一帧结束后,把结果传给父层.
		    	  applyChainValue(useSourceFilter? layerIndex : filterChain.getTextureId());
		    	  super.runAnimations();
		    	  useSourceFilter=false;
		      }else{
		    	  if(filterChain!=null){
		    		  filterChain.release();
		    		  filterChain=null;
		    		  // Reset so that the next lock again starts with one frame of layerIndex.
		    		  useSourceFilter=true;
		    	  }
		    	  applyChainValue(layerIndex);
		    	  super.runAnimations();
		     }
	}
	
	@Override
	protected final void onFrameStart(){
	}
	@Override
	protected final boolean prepareDraw(){
		synchronized (frameSync) {
			// frameReady is cleared before the wait, so only a setLayerSize() made during the
			// one-second wait returns true; a timeout or an interrupt returns false.
			frameReady = false;
			try {
				frameSync.wait(1000);
			} catch (InterruptedException e) {
			}
		}
		return frameReady;
	}
	
	
	@Override
	protected final boolean isFrameReady(){
		return true;
	}
	
	
	public boolean  isFrameLocking(){
		synchronized (this) {
			return frameLocked;
		}
	}
	
	@Override
	protected final boolean isOutputReady(){
		return false;
	}
	
	/**
	 * 设定此图层是否锁定帧.
	 * @param locked
	 */
	public void setLockFrame(boolean locked){
	    synchronized (this) {
	    	frameLocked=locked;
		}
	}
	
	
	private volatile boolean frameReady=false;
	protected final void setLayerSize(int width, int height)
	{
		layerWidth  = width;
		layerHeight = height;
		transform.setScaledSize(layerWidth, layerHeight);
		// The projection spans the whole pad, not the layer size.
		Matrix.orthoM(orthoMatrix, 0, 0, padWidth, 0, padHeight, -1, 1);
		
		super.applyPendingLayout();
		
		synchronized (frameSync) {
			frameReady = true;
			frameSync.notify();
		}
	}

	@Override
	protected final void drawFrame() {
		if (transform != null && updateVisibility()) {
			transform.draw(effect, getChainValue(), orthoMatrix, identityMatrix);
		}
	}

	@Override
	protected final void applyPendingChanges() {
		super.applyPendingChanges();
	}

	@Override
	protected final void enableTransform() {
		if (transform != null) {
			transform.enable();
		}
	}
	

	protected final LayerTransform getDrawer() {
		return transform;
	}

	@Override
	protected final void disableTransform() {
		if (transform != null) {
			transform.disable();
		}
	}
		
	
	@Override
	public void setScale(float sx) {
		if (transform != null) {
			// The factor is relative to the layer size, e.g. 0.5 on a 640x360 layer gives 320x180.
			float sx2 = sx*layerWidth;
			float sy2 = sx*layerHeight;
			transform.setScaledSize(sx2, sy2);
		}
	}
	@Override
	public void setScale(float sx, float sy) {
		if (transform != null) {
			float sx2 = sx*layerWidth;
			float sy2 = sy*layerHeight;
			transform.setScaledSize(sx2, sy2);
		}
	}
}

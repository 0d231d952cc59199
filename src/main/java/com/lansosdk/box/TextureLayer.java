/*
 * Draws an existing GL texture, given by its id and size, as a layer centred on the pad, and hosts
 * sub-layers through a SubLayerManager. initEffect() fits the texture to the pad, creates the
 * manager and wakes one prepareDraw() waiter. Each frame, runAnimations() sets the chain value to
 * the texture and hands both the raw and the chained texture to the manager; drawFrame() draws
 * this layer and then the sub-layers on top. Sub-layer calls return null or do nothing before
 * initEffect() and after release().
 */
package com.lansosdk.box;

import android.opengl.Matrix;

import com.lansosdk.LanSongFilter.LanSongFilter;

public class TextureLayer extends Layer 
{

	private float[] orthoMatrix;
	
	private final QuadGeometry  textureDrawer=new QuadGeometry(QuadShape.RECTANGLE);  
	private final Object  frameSync=new Object(); 
	
	private int     textureId;
	private int     textureWidth;
	private int     textureHeight;
	
	private volatile boolean   textureReady;
	private SubLayerManager   layerManager;//把每一个subLayer的元素都加入到此图层管理器中.
	
	public TextureLayer(int textureId, int textureW,int textureH,
			int padWidth, int padHeight,
			LanSongFilter filter, DrawPadUpdateMode mode)
	{
		super(padWidth, padHeight, filter, mode);
		textureReady=false;
		orthoMatrix=new float[16];
		this.textureId=textureId;
		textureWidth=textureW;
		textureHeight=textureH;
	}

	/**
	 * 添加一个子图层. Add a subLayer to the layer.
	 * @return  if success ,return a layer object.otherwish null.
	 */
	public SubLayer addSubLayer(){
		if(layerManager!=null){
			return layerManager.addSubLayer();
		}else{
			return null;
		}
	}

	/**
	 * 添加一个子图层. Add a subLayer to the layer.
	 *
	 * @param useMainFilter
	 * @return  Return null if error,otherwise the layer.
	 */
	public SubLayer addSubLayerUseMainFilter(boolean  useMainFilter){
		if(layerManager!=null){
			return layerManager.addSubLayerUseMainFilter(useMainFilter);
		}else{
			return null;
		}
	}

	@Override
	protected final int initEffect() {
		
		super.initEffect();
		transform=new LayerTransform(textureDrawer);

		Matrix.orthoM(orthoMatrix, 0, 0, padWidth, 0, padHeight, -1, 1);
		transform.setPosition(padWidth/2.0f, padHeight/2.0f);
		
		float newTextureWidth=textureWidth;
		float newTextureHeight=textureHeight;
	    
    	  //纹理尺寸大于画面尺寸时, 按宽高比缩小:
		if(textureWidth*textureHeight > padWidth*padHeight){
    	    if(textureWidth>textureHeight){  //横屏
    	    	newTextureHeight=newTextureHeight*padWidth/newTextureWidth;
    	    	newTextureWidth=padWidth;
    	    }else{
    	    	newTextureWidth=newTextureWidth*padHeight/newTextureHeight;
    	    	newTextureHeight=padHeight;
    	    }
		}

		if (transform != null)
			transform.setScaledSize(newTextureWidth, newTextureHeight);
		layerWidth=(int)newTextureWidth;
		layerHeight=(int)newTextureHeight;
		applyPendingLayout();
		
		layerManager =new SubLayerManager(padWidth, padHeight,3);
		applyPendingLayout();
		layerManager.setLayerSize(layerWidth,layerHeight);
        
        
		// Wakes one thread in prepareDraw(); that method clears textureReady before waiting, so a
		// signal sent before its call is not seen.
		synchronized (frameSync) {
			textureReady = true;
			frameSync.notify();
		}
		return 0;
	}
	
	@Override
	protected final void release() {
		super.release();
		
		if(layerManager!=null){
			layerManager.release();
			layerManager=null;
		}
	}
	
	@Override
	protected final boolean prepareDraw() {
		synchronized (frameSync) {
			// Returns true only if initEffect() signals within the 500 ms wait; a timeout or an
			// exception returns false.
			textureReady = false;
			try {
				frameSync.wait(500);
			} catch (Exception e) {
			}
		}
		return textureReady;
	}

	@Override
	protected final void runAnimations(){
		// Needs initEffect() first and no release() since, here and in drawFrame(), layerManager
		// is used without a null check.
		super.runAnimations();
		applyChainValue(textureId);
		layerManager.prepareFrame(textureId,getChainValue());
	}
	
	@Override
	protected final void onFrameStart(){
	}
	
	@Override
	protected final boolean isFrameReady() {
		return true;
	}
	
	@Override
	protected final boolean isOutputReady() {
		return true;
	}
	
	@Override
	protected final void applyPendingChanges()
	{
		super.applyPendingChanges();
		if (layerManager != null) {
			layerManager.applyPendingChanges(); 
		}
	}


	@Override
	protected final void drawFrame(){
	   
		   // consumeDirty() picks the check: preview visibility when it returns true, encode
		   // visibility otherwise. The sub-layers are drawn after it either way.
		   if(consumeDirty()? isVisibleInPreview():isVisibleInEncode()){
				transform.drawTexture(effect, orthoMatrix, getChainValue());
		   }
	       layerManager.draw();
	}
		
	@Override
	protected final void enableTransform() {
		super.enableTransform();
		if (layerManager != null) {
			layerManager.enableTransform();
		}
	}

	@Override
	protected final void disableTransform() {
		super.disableTransform();
		if (layerManager != null) {
			layerManager.disableTransform();
		}
	}
	
	
	
	/**
	 * 删除当前图层里的所有子层.
	 */
	public void removeAllSubLayer(){
		if(layerManager!=null){
			layerManager.removeAllSubLayer();
		}
	}
	
	/**
	 * 删除当前图层里指定的子层.
	 * 
	 * @param inLayer
	 */
	public void removeSubLayer(SubLayer inLayer){
		if(inLayer!=null && layerManager!=null ){
			layerManager.removeSubLayer(inLayer);
		}
	}
	
}

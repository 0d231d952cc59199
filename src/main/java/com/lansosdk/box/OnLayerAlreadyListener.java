package com.lansosdk.box;

/**
 * Callback for a layer that is ready, giving its current display size.
 */
public interface OnLayerAlreadyListener {
	
	/**
	 * 图层准备ok.
	 * @param layer 返回的图层对象.
	 * @param layerWidth 当前显示的图层宽度
	 * @param layerHeight 当前显示的图层高度.
	 */
	public abstract void onLayerAlready(Layer layer, int layerWidth, int layerHeight);
}

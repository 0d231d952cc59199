/*
 * Shows the live camera preview as a drawing-pad layer and sends each preview texture through a
 * filter chain, attached sublayers and temporary slide overlays used for swipe filter switching.
 * The render thread calls initEffect once to build the camera effects, transform and sizes, then
 * per frame prepareDraw, runAnimations and drawFrame. runAnimations hands the preview texture to
 * the chain and both managers, and drawFrame then draws the main quad followed by the managers.
 * Camera controls called from other threads reach cameraEffects under effectLock, which release
 * and changeCamera also hold while dropping or rebuilding it. A swipe begins with
 * slideFilterToLeft or slideFilterToRight and ends with didSlideFilter or cancelSlideFilter.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.RectF;
import android.hardware.Camera;
import android.opengl.Matrix;
import android.os.Handler;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.util.List;

public class CameraLayer extends Layer {
	private final Context context;

	/**
	 * Guards frameReady: initEffect notifies on it and prepareDraw waits on it.
	 */
	private Object frameLock = new Object();
	private final QuadGeometry drawBuffer = new QuadGeometry(GlConstants.QUAD);
	private volatile boolean frameReady = false;

	// for camera
	private int textureId = 0;
	private LanSongFilter initialFilter = null;

	private CameraPreview cameraPreview;
	private CameraEffects cameraEffects = null;

	/**
	 * Held around every read or replacement of cameraEffects, and around cameraPreview in release
	 * and getCamera, so controls from other threads do not act on an instance while it is being
	 * released or rebuilt.
	 */
	private Object effectLock = new Object();

	/**
	 * Set by setOrientation; initEffect passes it to the preview and uses it to pick a fixed
	 * 1280x720 input size.
	 */
	private boolean useLowResolution = false;

	private float[] projectionMatrix = new float[16];

	private SubLayerManager subLayerManager;
	/**
	 * Written by enableTransform and disableTransform; drawFrame reads it to choose between
	 * applying and resetting the transforms.
	 */
	private boolean hidden = false;

	/**
	 * Saved by startFaceDetect so changeCamera can restart detection on the new camera with the
	 * same handler and parameter; cleared by stopFaceDetect.
	 */
	private boolean faceDetectEnabled = false;
	private Handler faceDetectHandler = null;
	private int faceDetectParam = 0;

	/* ==============Filter Slide================ */
	private SlideLayerManager slideLayerManager;
	private List slideFilters;
	/**
	 * Position in slideFilters of the filter last stepped to. -1 means no step since
	 * setSlideFilterArray, so the next step forward lands on 0 and the next step back on the last
	 * index.
	 */
	private int slideIndex = -1;
	/**
	 * Overlay made by slideFilterToLeft that shows the next filter; null when no leftward slide is
	 * in progress.
	 */
	private SlideSubLayer leftSlideLayer;
	/**
	 * Overlay made by slideFilterToRight that shows the previous filter; null when no rightward
	 * slide is in progress.
	 */
	private SlideSubLayer rightSlideLayer;
	
	/**
	 * When set, runAnimations passes it each preview texture and uses the id it returns in place
	 * of the preview's own.
	 */
	private onCameraLayerTextureIdListener textureIdListener;

	protected CameraLayer(Context ctx, boolean front, final int dstWidth,
			final int dstHeight, LanSongFilter filter, DrawPadUpdateMode mode) {
		// The base layer gets no filter here; the given filter is kept and applied in initEffect
		// through setFilter, which offers it to the preview first.
		super(dstWidth, dstHeight, null, mode);
		this.initialFilter = filter;
		this.context = ctx;
		cameraPreview = new CameraPreview(ctx, front, dstWidth, dstHeight);
		this.subLayerManager = new SubLayerManager(dstWidth, dstHeight, 2);
		this.slideLayerManager = new SlideLayerManager(dstWidth, dstHeight);
	}

	/**
	 * 把相机预览层处理过后的坐标值,转换到实际输出画面上.<br>
	 * 
	 * 用在相机镜像的时候使用,如相机的人脸识别,识别时图像也是处于镜像的状态下的.<br>
	 * 
	 * 使用: rectF = face.getRectF(); CameraLayer.faceMapRect(rectF);
	 * 
	 * @param rectF
	 */
	public static void faceMapRect(RectF rectF) {
		CameraEffects.mapFaceRect(rectF);
	}

	/**
	 * Advances slideIndex one step and returns the filter there, or null when no slide list is
	 * set.
	 */
	private LanSongFilter nextSlideFilter() {
		LanSongFilter filter = null;
		if (slideFilters != null) {
			// Steps forward and wraps: with three filters, index 2 becomes 3, which is past the
			// end, so it resets to 0; the initial -1 becomes 0.
			slideIndex++;
			if (slideIndex > (slideFilters.size() - 1) || slideIndex < 0)
				slideIndex = 0;
			filter = (LanSongFilter) slideFilters.get(slideIndex);
		}
		return filter;
	}

	/**
	 * 检测是否有后置摄像头
	 * 
	 * @return
	 */
	public static boolean isSupportBackCamera() {
		// Any exception while querying camera info makes the method return false instead of
		// propagating.
		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			int numberOfCameras = Camera.getNumberOfCameras();
			// Stops at the first back-facing camera; with zero cameras the loop does not run and
			// the result is false.
			for (int i = 0; i < numberOfCameras; i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 检测是否有前置摄像头
	 * 
	 * @return
	 */
	public static boolean isSupportFrontCamera() {
		// Same scan as isSupportBackCamera but matching front-facing cameras; errors and zero
		// cameras give false.
		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			int numberOfCameras = Camera.getNumberOfCameras();
			for (int i = 0; i < numberOfCameras; i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private LanSongFilter previousSlideFilter() {
		LanSongFilter filter = null;
		if (slideFilters != null) {
			// Steps backward and wraps to the last index: with three filters, index 0 becomes -1
			// and resets to 2, and the initial -1 becomes -2 and also resets to 2.
			slideIndex--;
			if (slideIndex > (slideFilters.size() - 1) || slideIndex < 0)
				slideIndex = (slideFilters.size() - 1);
			filter = (LanSongFilter) slideFilters.get(slideIndex);
		}
		return filter;
	}

	//---------------------------------------------------------------------------
	
	protected final void setOrientation(int orientation, boolean lowres) {
		cameraPreview.setOrientation(orientation);
		useLowResolution = lowres;
	}
	
	
	protected final boolean isPadSizeEmpty() {
		boolean isPadSizeEmpty = cameraPreview.isPadSizeEmpty();
		return isPadSizeEmpty;
	}

	@Override
	protected final boolean setFilter(LanSongFilter filter) {
		// The preview gets the first chance to apply the filter. Only when it declines does the
		// base layer apply it, and the method then returns what the base layer reports.
		if (!cameraPreview.setFilter(filter)) {
			return super.setFilter(filter);
		}
		return true;
	}
	
	
	public SubLayer addSubLayer() {
		// Returns null once release has cleared cameraPreview and subLayerManager.
		if (cameraPreview != null && subLayerManager != null) {
			return subLayerManager.addSubLayer();
		}else{
			return null;
		}
	}

	public SubLayer addSubLayerShareMainFilter(boolean use) {
		if (cameraPreview != null && subLayerManager != null) {
			return subLayerManager.addSubLayerShareMainFilter(use);
		}else{
			return null;
		}
	}

	/**
	 * 使预览层在美颜的模式下, 变的更高一些.(即美化效果更好,肤色修复更明显.) <br>
	 * 
	 * 美颜效果需要添加{@link #setBeautyBrightness}接口使用.
	 */
	public void adjustBeautyHigh() {
		// Does nothing before initEffect creates cameraEffects or after release clears it; the
		// same null check under effectLock guards each camera control below.
		synchronized (effectLock) {
			if (cameraEffects != null) {
				cameraEffects.adjustBeautyHigh();
			}
		}
	}

	/**
	 * 使预览层在美颜的模式下, 变的更低一些.(即更偏向于真实的人脸) <br>
	 * 
	 * 美颜效果需要添加{@link #setBeautyBrightness}接口使用.
	 */
	public void adjustBeautyLow() {
		synchronized (effectLock) {
			if (cameraEffects != null) {
				cameraEffects.adjustBeautyLow();
			}
		}
	}

	/**
	 * 提高曝光的接口.<br>
	 */
	public void adjustExposureHigh() {
		synchronized (effectLock) {
			if (cameraEffects != null) {
				cameraEffects.adjustExposureHigh();
			}
		}
	}

	
	
	/**
	 * 降低曝光的接口.<br>
	 * 
	 */
	public void adjustExposureLow() {
		synchronized (effectLock) {
			if (cameraEffects != null) {
				cameraEffects.adjustExposureLow();
			}
		}
	}

	@Override
	protected final int initEffect() {
		// Order matters: base setup runs first, the resolution mode reaches the preview before the
		// initial filter is set, and cameraEffects is then built around whatever camera the
		// preview holds at this point.
		super.initEffect();

		cameraPreview.setLowResolution(useLowResolution);

		setFilter(initialFilter);
		
		synchronized (effectLock) {
			cameraEffects = new CameraEffects(context, cameraPreview.getCamera(),
					cameraPreview.isFront());
			cameraEffects.setPadSize(padWidth, padHeight);
		}

		transform = new LayerTransform(drawBuffer);
		// Orthographic projection in pad pixels with the origin at the bottom left, so transform
		// positions are pad coordinates.
		Matrix.orthoM(projectionMatrix, 0, 0.0f, padWidth, 0.0f, padHeight,
				-1.0f, 1.0f);
		transform.setPosition(padWidth/2.0f,padHeight/2.0f);
		
		// The layer's base size is half the pad, e.g. a 720x1280 pad gives 360x640. setScale
		// multiplies this base, so a scale of 2 fills the pad.
		this.layerWidth = (padWidth / 2);
		this.layerHeight = (padHeight / 2);
		transform.setSize(this.layerWidth, this.layerHeight);

		
		applyPendingLayout();
		subLayerManager.setLayerSize(this.layerWidth, this.layerHeight);
		slideLayerManager.setLayerSize(this.layerWidth, this.layerHeight);

		int wValue,hValue;
		// Low resolution fixes the input at 1280x720; otherwise the input matches the half-pad
		// layer size.
		if (useLowResolution){
			wValue=1280;
            hValue=720;
        }else{
        	wValue=padWidth / 2;
		    hValue=padHeight / 2;
        }
		setInputSize(wValue, hValue);
		
		
		// start preparing...
		synchronized (frameLock) {
			frameReady = true;
			frameLock.notify();
		}
		return 0;
	}

	@Override
	protected final void release() {
		super.release();
		// Preview and effects are dropped under effectLock, so controls that take the lock see
		// null afterwards instead of a released object.
		synchronized (effectLock) {
			if (cameraPreview != null) {
				cameraPreview.release();
				cameraPreview = null;
			}
			if (cameraEffects != null) {
				cameraEffects.release();
				cameraEffects = null;
			}
			
			if(subLayerManager !=null){
				subLayerManager.release();
				subLayerManager =null;
			}
		}
		LSOLog.d("CameraLayer  released...");
	}

	/**
	 * 结束左右滑动的滤镜切换.
	 */
	public void cancelSlideFilter() {
		// Undoes the index step taken when the overlay was created. The right overlay stepped
		// back, so this steps forward; otherwise the left overlay stepped forward, so this steps
		// back. The main filter is left unchanged.
		if (rightSlideLayer != null) {
			nextSlideFilter();
		} else {
			previousSlideFilter();
		}

		slideLayerManager.removeSlideLayer(rightSlideLayer);
		slideLayerManager.removeSlideLayer(leftSlideLayer);
		rightSlideLayer = null;
		leftSlideLayer = null;
	}

	/**
	 * 切换前后置播放.
	 */
	public void changeCamera() {
		synchronized (effectLock) {
			// The old effects are released before the switch and rebuilt afterwards, so they bind
			// to the newly opened camera and its facing.
			if (cameraEffects != null) {
				cameraEffects.release();
				cameraEffects = null;
			}
			if (cameraPreview != null) {
				cameraPreview.switchCamera();
				cameraEffects = new CameraEffects(context, cameraPreview.getCamera(),
						cameraPreview.isFront());
				if (cameraEffects != null) {

					cameraEffects.setPadSize(padWidth, padHeight);
				}

				// startFaceDetect takes effectLock again; Java monitors are reentrant, so this
				// nested call does not block.
				if (faceDetectEnabled && faceDetectHandler != null) {
					startFaceDetect(faceDetectHandler, faceDetectParam);
				}
			}
		}
	}

	/**
	 * 打开或者关闭闪关灯.
	 */
	public void changeFlash() {
		synchronized (effectLock) {
			if (cameraEffects != null) {
				cameraEffects.changeFlash();
			}
		}
	}

	@Override
	protected final boolean prepareDraw() {
		synchronized (frameLock) {
			// Each call clears the flag and waits up to one second. It returns true only if
			// frameReady is set back to true during the wait, which in this class only initEffect
			// does. An interrupt ends the wait early and is ignored.
			frameReady = false;
			try {
				frameLock.wait(1000);
			} catch (InterruptedException e) {
				// intentionally left blank
			}
		}
		return frameReady;
	}

	/**
	 * 手动结束滑动过程.
	 * 
	 * @return
	 */
	public LanSongFilter didSlideFilter() {
		// slideIndex already points at the filter the open overlay shows, because creating the
		// overlay moved it, so that filter becomes the main one. slideFilters must be set and
		// slideIndex must lie inside it, which holds only once a slide has started.
		LanSongFilter filter = (LanSongFilter) slideFilters.get(slideIndex);
		switchFilterTo(filter);
		slideLayerManager.removeSlideLayer(rightSlideLayer);
		slideLayerManager.removeSlideLayer(leftSlideLayer);
		leftSlideLayer = null;
		rightSlideLayer = null;
		return filter;
	}

	/**
	 * 对焦到此坐标,当手动对焦时调用.<br>
	 * 
	 * 坐标值变换,可以通过 isFront接口返回,是否是前置,来进行对应的转换.<br>
	 * OpenGl软失系统坐标,是相对于SurfaceView,而非屏幕<br>
	 * 一般,你点击的View,就是该SurfaceView.
	 * 
	 * 
	 * @param x 点击坐标x值
	 * @param y 点击y值 <br>
	 * <br>
	 *            关于摄像的切换,与此接口之间的关联:切换摄像之后,点击坐标值y并不需要做变换, <br>
	 *            只需要对点击的x值去做变换即可.保持y值不变.<br>
	 */
	public void doFocus(int x, int y) {
		synchronized (effectLock) {
			if (cameraEffects != null) {
				cameraEffects.doFocus(x, y);
			}
		}
	}

	@Override
	protected final void runAnimations() {

		/* 提供一个接口,给用户自己处理当前相机+贴纸合成之前,相机的层. */
		int  tmpTextureId= cameraPreview.getTextureId();
		// A listener may return a different texture id, which then replaces the preview's for the
		// chain, the sublayers and the slide overlays.
		if(textureIdListener!=null){
			tmpTextureId= textureIdListener.onCamereaLayerTexture(tmpTextureId,padWidth, padHeight);
		}
		applyChainValue(tmpTextureId);
		subLayerManager.setInputTexture(tmpTextureId, getChainValue());
		// Slide overlays receive the texture without the chain value that the sublayers get.
		slideLayerManager.setInputTexture(tmpTextureId);
	}

	@Override
	protected final void drawFrame() {

		// When hidden, the main transform is switched off and both managers reset theirs; the
		// managers still draw below, only their transforms change.
		if (hidden == false) {
			transform.applyTransform();
			subLayerManager.enableTransform();
			slideLayerManager.enableTransform();
		} else {
			transform.setTransform(false, false);
			subLayerManager.resetTransform();
			slideLayerManager.resetTransform();
		}

		// Only the main quad depends on visibility. Sublayers and slide overlays are drawn after
		// it every frame, so they appear on top of it.
		if (updateVisibility()) {
			transform.draw(effect, projectionMatrix, getChainValue());
		}
		subLayerManager.drawFrame();		
		slideLayerManager.drawFrame();
	}

	/**
	 * 查询手机闪光灯否可用
	 * 
	 * @return
	 */
	public boolean flashEnable() {
		boolean ret = false;
		synchronized (effectLock) {
			if (cameraEffects != null) {
				ret = cameraEffects.isFlashEnable();
			}
		}
		return ret;
	}

	public Camera getCamera() {
		synchronized (effectLock) {
			if (cameraPreview != null) {
				return cameraPreview.getCamera();
			}
			return null;
		}
	}

	public int getPreviewHeight() {
		int ret = 0;
		if (cameraPreview != null) {
			ret = cameraPreview.getPreviewHeight();
		}
		return ret;
	}

	public int getPreviewWidth() {
		int ret = 0;
		if (cameraPreview != null) {
			ret = cameraPreview.getPreviewWidth();
		}
		return ret;
	}

	/**
	 * 返回当前的工作模式, 没有预览时返回-666.
	 * 
	 * @return
	 */
	public int getWorkMode() {
		// -666 is returned only while no preview exists, that is, after release.
		int ret = -666;
		if (cameraPreview != null) {
			ret = cameraPreview.getWorkMode();
		}
		return ret;
	}

	/**
	 * 获取当前的Zoom
	 * 
	 * @return
	 */
	public int getZoom() {
		int ret = 0;
		synchronized (effectLock) {
			if (cameraEffects != null) {
				ret = cameraEffects.getZoom();
			}
		}
		return ret;
	}

	@Override
	protected final void onFrameStart() {
		if (cameraPreview != null) {
			cameraPreview.onFrameStart();
		}
	}

	@Override
	protected final boolean isFrameReady() {
		return true;
	}

	/**
	 * 返回当前的闪关灯是否可以.
	 * 
	 * @return
	 */
	public boolean isFlashEnable() {
		boolean ret = false;
		synchronized (effectLock) {
			if (cameraEffects != null) {
				ret = cameraEffects.isFlashEnable();
			}
		}
		return ret;
	}

	/**
	 * 是否是前置摄像头 是,返回True, 否,返回false
	 * 
	 * @return
	 */
	public boolean isFront() {
		boolean ret = false;
		if (cameraPreview != null) {
			ret = cameraPreview.isFront();
		}
		return ret;
	}

	/**
	 * 返回是否预览了.
	 * 
	 * @return
	 */
	public boolean isPreviewing() {
		boolean ret = false;
		if (cameraPreview != null) {
			ret = cameraPreview.isPreviewing();
		}
		return ret;
	}

	public boolean isSlideFilterEnable() {
		if (slideFilters != null && slideFilters.size() > 0)
			return true;
		else
			return false;
	}

	/**
	 * 当前摄像头是否支持放大效果
	 * 
	 * @return
	 */
	public boolean isZoomSupported() {
		boolean isSupport = false;
		synchronized (effectLock) {
			if (cameraEffects != null) {
				isSupport = cameraEffects.isZoomSupported();
			}
		}
		return isSupport;
	}

	@Override
	protected final boolean isOutputReady() {
		// Returns false for this layer, while CanvasLayer and DataLayer return true.
		return false;
	}

	@Override
	protected final void applyPendingChanges() {
		super.applyPendingChanges();
		// subLayerManager is null after release, so it is checked before use.
		if (subLayerManager != null) {
			subLayerManager.applyPendingChanges();
		}
		if (slideLayerManager != null) {
			slideLayerManager.applyPendingChanges();
		}
	}

	// Only records the state; drawFrame() reads it on the render thread.
	@Override
	protected final void enableTransform() {
		hidden = false;
	}

	@Override
	protected final void disableTransform() {
		hidden = true;
	}

	public void removeAllSubLayer() {
		if (subLayerManager != null) {
			subLayerManager.removeAllSubLayer();
		}
	}

	public void removeSubLayer(SubLayer subLayer) {
		if(subLayer !=null){
			if (subLayerManager != null) {
				subLayerManager.removeSubLayer(subLayer);
			}
		}
	}

	
	/**
	 * 重置曝光参数
	 */
	public void resetExposureValue() {

		synchronized (effectLock) {
			if (cameraEffects != null) {
				cameraEffects.resetExposureValue();
			}
		}
	}

	/**
	 * 设置人像美颜参数
	 * 
	 * @param brightness
	 *            美化参数
	 */
	public void setBeautyBrightness(int brightness) {
		synchronized (effectLock) {
			if (cameraEffects != null) {
				cameraEffects.setBeautyBrightness(brightness);
			}
		}
	}

	/**
	 * 设置是否开启动态对焦.<br>
	 * 
	 * @param enable
	 *            设置为true, 开启动态对焦检测,false,关闭动态对焦
	 */
	public void setMotionFocus(boolean enable) {
		synchronized (effectLock) {
			if (cameraEffects != null) {
				// Starting is skipped when motion focus is already running; stopping is requested
				// whenever enable is false, even if it was never started.
				if (enable && !cameraEffects.isMotionFocusEnabled()) {
					cameraEffects.startMotionFocus();
				}
				if (!enable) {
					cameraEffects.stopMotionFocus();
				}
			}
		}
	}

	public void setOnCameraLayerPreviewListener(
			onCameraLayerPreviewListener previewListener) {
		if (cameraPreview != null) {
			cameraPreview.setOnCameraLayerPreviewListener(previewListener);
		}
	}
	
	public void setOnCameraLayerTextureIdListener(
			onCameraLayerTextureIdListener previewTextureListener) {
		this.textureIdListener=previewTextureListener;
	}
	
	@Override
	public void setScale(float value) {

		// transform exists only after initEffect, so calls made earlier change nothing. The size
		// is relative to the half-pad base: scale 0.5 on a 360x640 base gives 180x320.
		if (transform != null) {
			float dstWidth = layerWidth * value;
			float dstHeight = layerHeight * value;
			transform.setSize(dstWidth, dstHeight);
		}
	}

	/**
	 * 设置相机的缩放比例.<br>
	 * 
	 * @param widthValue
	 * @param heightValue
	 */
	@Override
	public void setScale(float widthValue, float heightValue) {
		if (transform != null) {
			// Width and height scale independently from the base: (2, 1) on a 360x640 base gives
			// 720x640.
			float dstWidth = layerWidth * widthValue;
			float dstHeight = layerHeight * heightValue;
			transform.setSize(dstWidth, dstHeight);
		}
	}
	/**
	 * 左右滑动切换滤镜 filtersArray为所有的滤镜列表
	 */
	public void setSlideFilterArray(List filtersArray) {
		// A null or empty list drops the held list, which isSlideFilterEnable() then reports as
		// disabled. The index always resets, so the next slide starts from the first or the last
		// filter.
		if (filtersArray != null && filtersArray.size() > 0) {
			slideFilters = filtersArray;
		} else {
			slideFilters = null;
		}
		slideIndex = -1;
	}

	/**
	 * 设置放大值
	 * 
	 * @param value
	 */
	public void setZoom(int value) {
		synchronized (effectLock) {
			if (cameraEffects != null) {
				cameraEffects.setZoom(value);
			}
		}
	}

	/**
	 * 从右向右滑动(前一个滤镜) 范围0-1.
	 * 
	 * @param percent
	 */
	public void slideFilterToLeft(float percent) {
		if (slideFilters != null) {

			// The overlay is created once per slide, copying the main layer's size and position
			// and stepping to the next filter; later calls only change the visible bounds. A
			// percent outside 0..1 is ignored.
			if (leftSlideLayer == null) {
				final QuadGeometry boxDrawable = new QuadGeometry(
						GlConstants.QUAD);
				leftSlideLayer = slideLayerManager.addSlideLayer(boxDrawable);
				leftSlideLayer.setScaledValue(getLayerWidth(), getLayerHeight());
				leftSlideLayer.setPosition(getPositionX(),getPositionY());
				LanSongFilter nextfilter = nextSlideFilter();
				leftSlideLayer.switchFilterTo(nextfilter);
			}
			if (leftSlideLayer != null && percent >= 0 && percent <= 1) {

				// The two overlays use complementary first pairs of bounds: (percent, 1) here and
				// (0, percent) on the right.
				leftSlideLayer.setVisibleRect(percent, 1, 0, 1);
			}

		}
	}

	/**
	 * 从左向右滑动(后一个滤镜) 范围0-1.
	 * 
	 * @param percent
	 */
	public void slideFilterToRight(float percent) {
		if (slideFilters != null) {

			// Mirror of slideFilterToLeft: created once per slide, holding the previous filter
			// instead of the next.
			if (rightSlideLayer == null) {
				final QuadGeometry boxDrawable = new QuadGeometry(
						GlConstants.QUAD);
				rightSlideLayer = slideLayerManager.addSlideLayer(boxDrawable);
				rightSlideLayer.setScaledValue(getLayerWidth(), getLayerHeight());
				rightSlideLayer.setPosition(getPositionX(),getPositionY());
				LanSongFilter preFilter = previousSlideFilter();
				rightSlideLayer.switchFilterTo(preFilter);
			}
			if (rightSlideLayer != null && percent >= 0 && percent <= 1) {

				rightSlideLayer.setVisibleRect(0, percent, 0, 1);
			}
		}
	}

	/**
	 * 启动人脸检测开关.
	 * 
	 * @param handler
	 *            处理线程
	 * @param message
	 *            标志参数:当检测到人脸数据时会通知该句柄, 让其他地方做背景处理
	 * 
	 * @return
	 */
	public boolean startFaceDetect(Handler handler, int message) {
		boolean hasSupport = false;
		synchronized (effectLock) {
			if (cameraEffects != null) {
				// Handler and parameter are saved before detection starts so changeCamera can
				// repeat the call. Without effects nothing is saved and false is returned.
				faceDetectEnabled = true;
				faceDetectHandler = handler;
				faceDetectParam = message;
				hasSupport = cameraEffects.startFaceDetect(handler, message);
			}
		}
		return hasSupport;
	}

	public void startPreview() {
	}

	/**
	 * 停止人脸检测,一般在切换摄像头的时候动态的关闭,停止不需要的计算以降低发热,提高流畅度.
	 */
	public void stopFaceDetect() {
		synchronized (effectLock) {
			// Clearing the saved state keeps changeCamera from restarting detection after a
			// switch.
			faceDetectEnabled = false;
			faceDetectHandler = null;
			faceDetectParam = 0;
			if (cameraEffects != null) {
				cameraEffects.stopFaceDetect();
			}
		}
	}

	public void stopPreview() {
	}

	/**
	 * 返回摄像头是否支持对焦.
	 * 
	 * @return 支持:true 不支持:false
	 */
	public boolean supportFocus() {
		synchronized (effectLock) {
			if (cameraEffects != null) {
				return cameraEffects.supportFocus();
			}
			return false;
		}
	}
}

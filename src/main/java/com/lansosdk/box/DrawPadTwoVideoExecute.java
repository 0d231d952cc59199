/*
 * Renders a main video and an effect video off-screen, together with any added GIF, MV, bitmap,
 * canvas and data layers, and encodes the result into an output file. startDrawPad reads the main
 * video's info, starts a worker thread that executes run(), and blocks until that thread signals
 * that the encoder is ready or that setup failed. Each pass of the worker loop decodes frames from
 * the two-video layer and takes the main video's pts as the frame time. It then draws every layer
 * into the encoder surface and drains the muxer. Between frames it applies the layer additions,
 * removals and reorderings that other threads queue under locks. release and releaseDrawPad clear
 * the running flag and, if it was set, wait for the worker's final signal after it has freed the
 * encoder, muxer and layers.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES30;
import android.os.Build;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 在非预览模式下, 把主视频和效果视频以及其他图层渲染后编码输出到文件.
 */
public class DrawPadTwoVideoExecute extends DrawPad implements Runnable {

	/**
	 * Created inside run and attached as the first layer; the render loop continues while its
	 * isPadSizeEmpty returns false.
	 */
	private TwoVideoLayer twoVideoLayer;
	private BoxMediaInfo mediaInfo;

	private final String videoPath;
	private final String overlayPath;
	/**
	 * Decoded frame size handed to TwoVideoLayer; for a 90 or 270 degree video on API 21+ the
	 * coded width and height are swapped.
	 */
	private int videoWidth;
	private int videoHeight;

	// 涉及到多线程同步.
	private Object layerLock = new Object();
	/**
	 * Filled from caller threads and drained on the render thread in applyPendingChanges; this
	 * list's own monitor also guards removeAllPending.
	 */
	private ArrayList layersToRemove;
	private ArrayList layersToAdd;
	private boolean removeAllPending;

	/**
	 * waitLock and signaled form the handshake between the worker and the thread blocked in
	 * startDrawPad, release or releaseDrawPad.
	 */
	private final Object waitLock = new Object();
	/**
	 * Decides, per main-video pts, whether renderFrame encodes a frame or skips it.
	 */
	private FrameTimer frameTimer = new FrameTimer("");
	private volatile boolean signaled = false; // 在多线程中信号量.

	private int bitRate = 0;
	/**
	 * Replaced by the main video's frame rate in startDrawPad; used only for the frame-count
	 * timeline.
	 */
	private float frameRate = 25;

	/********* 时间控制相关 ***********/
	private long startTime = 0;

	/** 是否使用主视频的pts时间 */
	private boolean useMainVideoPts = false;
	/** 主视频的pts, 仅在使用主视频时间时有用. */
	private long mainVideoPts = -1;

	/**
	 * Set when the main layer reports a pts of zero or more during a pass; a frame is rendered
	 * only then, and the flag is cleared after rendering.
	 */
	private boolean ptsUpdated = false;

	private boolean effectVideoLoop = false;

	/** 不预览直接运行时模式 */
	private DrawPadUpdateMode updateMode = DrawPadUpdateMode.ALL_VIDEO_READY;
	/**
	 * Stored only; it is compared with frameRate to log a warning.
	 */
	private int updateFps = 0;

	private VideoEncoder videoEncoder = null;

	private Muxer muxer = null;

	private SurfaceBuffer surfaceBuffer;

	private final String outputPath;

	/**
	 * Written by the worker before its first signal and returned by startDrawPad after waiting, so
	 * the caller sees the prepare result.
	 */
	private boolean encoderReady = false;

	/**
	 * Cleared by release or by the loop itself to make the worker leave the render loop.
	 */
	private boolean running = false;

	private Layer backLayer; // 将要置于底部的Layer
	private Layer frontLayer; // 要置于顶部的的Layer

	/**
	 * Counts rendered frames; it sets the time only when the main video pts is not used.
	 */
	private long frameCounter = 0;

	// 视频图层取帧失败的累计次数.
	private int retryCount = 0;

	/**
	 * width and height become the pad size. Frame times follow the main video pts by default,
	 * because the flag is set to true here.
	 */
	public DrawPadTwoVideoExecute(Context context, final String videoPath, final String overlayPath, int width,
			int height, final int bitrate, String out) {
		super(context, width, height);
		this.videoPath = videoPath;
		this.overlayPath = overlayPath;

		this.layersToRemove = new ArrayList();
		this.layersToAdd = new ArrayList();
		this.backLayer = null;
		this.frontLayer = null;
		this.bitRate = bitrate;
		this.outputPath = out;

		useMainVideoPts = true;
	}

	private void waitForSignal() {
		// The flag is consumed after the wait, so a signal sent before the caller reaches this
		// line is kept.
		synchronized (waitLock) {
			// The loop re-waits after spurious wakeups, and interrupts are ignored, so the caller
			// returns only once signaled is true.
			while (!signaled) {
				try {
					waitLock.wait();
				} catch (InterruptedException ignore) {
				}
			}
			signaled = false; // 重置其为未发信号.
		}
	}

	private void sendSignal() {
		synchronized (waitLock) {
			signaled = true;
			// notify wakes a single waiter; a caller is expected to wait only from startDrawPad,
			// release or releaseDrawPad.
			waitLock.notify(); // 通知解除锁定.
		}
	}

	/********************************** Public 接口类 start *********************************/

	/**
	 * 增加一个GifLayer层.
	 */
	public GifLayer addGifLayer(String gifPath) {
		// The layer is prepared at once on the caller's thread, but it is attached only when the
		// render thread next runs applyPendingChanges.
		GifLayer layer = new GifLayer(gifPath, this.padWidth, this.padHeight,
				null, this.updateMode);
		synchronized (layersToAdd) {
			layersToAdd.add(layer);
		}
		layer.prepareDraw();
		return layer;
	}

	public GifLayer addGifLayer(int res) {
		GifLayer layer = new GifLayer(this.context, res,this.padWidth, this.padHeight,
				null, this.updateMode);
		synchronized (layersToAdd) {
			layersToAdd.add(layer);
		}
		layer.prepareDraw();
		return layer;
	}

	/**
	 * 增加一个MVLayer
	 */
	public MVLayer addMVLayer(String mvPath, String maskPath) {
		// Same as the three-argument overload with isImageModel passed as false.
		MVLayer mvLayer = new MVLayer(mvPath, maskPath,true,false,this.padWidth, this.padHeight,this.updateMode);
		synchronized (layersToAdd) {
			layersToAdd.add(mvLayer);
		}
		mvLayer.prepareDraw();
		return mvLayer;
	}
	public MVLayer addMVLayer(String mvPath, String maskPath,boolean isImageModel) {
		MVLayer mvLayer = new MVLayer(mvPath, maskPath,true,isImageModel, this.padWidth, this.padHeight,this.updateMode);
		synchronized (layersToAdd) {
			layersToAdd.add(mvLayer);
		}
		mvLayer.prepareDraw();
		return mvLayer;
	}

	/**
	 * 增加一个Bitmap图层.
	 */
	@Override
	public BitmapLayer addBitmapLayer(final Bitmap bitmap, LanSongFilter filter) {
		final BitmapLayer layer = new BitmapLayer(bitmap, this.padWidth,
				this.padHeight, filter, this.updateMode);
		synchronized (layersToAdd) {
			layersToAdd.add(layer);
		}

		layer.prepareDraw();
		return layer;
	}

	@Override
	public CanvasLayer addCanvasLayer() {
		CanvasLayer canvasLayer = new CanvasLayer(this.padWidth, this.padHeight, null,
				this.updateMode);
		synchronized (layersToAdd) {
			layersToAdd.add(canvasLayer);
		}
		canvasLayer.prepareDraw();
		return canvasLayer;
	}

	@Override
	public DataLayer addDataLayer(final int wid, final int hei) {
		final DataLayer dataLayer = new DataLayer(wid, hei, this.padWidth,
				this.padHeight, null, this.updateMode);
		synchronized (layersToAdd) {
			layersToAdd.add(dataLayer);
		}
		dataLayer.prepareDraw();
		return dataLayer;
	}

	@Override
	public void removeLayer(Layer layer) {
		// Null is ignored. setEnded takes effect immediately, while the detach and release wait
		// for the render thread.
		if (layer == null) {
			return;
		}
		layer.setEnded();
		synchronized (layersToRemove) {
			layersToRemove.add(layer);
		}
	}

	/** 一次移除所有的Layer. */
	@Override
	public void removeAllLayer() {
		synchronized (layersToRemove) {
			// applyPendingChanges clears every layer and discards any individual removals queued
			// in the same pass.
			removeAllPending = true;
		}
	}

	/**
	 * 将某个Layer图层置于背景.
	 * 
	 * @param layer
	 */
	public void bringToBack(Layer layer) {
		// Only the most recent request is kept; the move happens at the next applyPendingChanges
		// and the request is then cleared.
		synchronized (layerLock) {
			backLayer = layer;
		}
	}

	/**
	 * 将某个Layer图层置于前面.
	 * 
	 * @param layer
	 */
	public void bringToFront(Layer layer) {
		synchronized (layerLock) {
			frontLayer = layer;
		}
	}

	public void setEffectVideoLoop(boolean loop) {
		// Read only when run creates the TwoVideoLayer, so a call made after start has no effect
		// on the current run.
		effectVideoLoop = loop;
	}

	public boolean isRunning() {
		return running;
	}

	/********************************** Public 接口类 end *********************************/

	/**
	 * 绘制所有图层.
	 */
	@Override
	protected final void drawLayers() {
		ArrayList<Layer> layers = this.layerList;
		// Each layer's drawFrame is wrapped in enable/disableTransform; renderFrame draws the
		// layers itself without this wrapping.
		for (Layer layer : layers) {
			layer.enableTransform();
			layer.drawFrame();
			layer.disableTransform();
		}
	}

	@Override
	public boolean startDrawPad() {
		// If the pad is already running, no new thread is started and the current encoderReady
		// value is returned.
		if (!running) {
			mediaInfo = new BoxMediaInfo(this.videoPath);
			if (mediaInfo.prepare()) {
				this.frameRate = mediaInfo.vFrameRate;
				// Clearing the flag before starting the thread keeps a leftover signal from an
				// earlier error path from ending the wait early.
				synchronized (waitLock) {
					signaled = false;
				}
				new Thread(this).start();
				waitForSignal(); // 暂停当前线程,直到run方法发出信号.
			} else {
				LSOLog.e(" Draw pad video execute Error, video path maybe not support.!!!");
			}
		}
		return encoderReady;
	}

	/**
	 * 这里是开始渲染数据, 在非预览模式下.
	 */
	@Override
	public void run() {
		// This early return and the one below signal first, so startDrawPad returns false.
		if (this.videoPath == null || this.outputPath == null) {
			LSOLog.e("mvideoPath or outputpath is null! error");
			sendSignal();
			return;
		}
		// A zero bitrate, width or height stops the run before any encoder resource is created.
		if (mediaInfo.vBitRate == 0 || mediaInfo.vCodecHeight == 0 || mediaInfo.vCodecWidth == 0) {
			LSOLog.e("mVideoInfo is error");
			sendSignal();
			return;
		}
		try {
			muxer = new Muxer();
			// The muxer uses the pad size and the requested bitrate; the frame rate is cast to an
			// int, so 29.97 becomes 29.
			muxer.init(this.padWidth, this.padHeight, bitRate, (int) mediaInfo.vFrameRate, this.outputPath);
			surfaceBuffer = new SurfaceBuffer(1);
			videoEncoder = new VideoEncoder(surfaceBuffer, muxer.getTarget());// 进入准备.
			encoderReady = videoEncoder.prepare();
			// On prepare failure the encoder objects are freed and the caller is signaled, so
			// startDrawPad returns false.
			if (!encoderReady) {
				if (surfaceBuffer != null) {
					surfaceBuffer.release();
					surfaceBuffer = null;
				}
				if (muxer != null) {
					muxer.release();
					muxer.release();
				}

				videoEncoder.release();
				videoEncoder = null;

				sendSignal();
				return;
			}
			// Binds the encoder surface, so the clear that follows writes into the output frames.
			videoEncoder.makeCurrent();
			GLUtil.clearColor(0.0f, 0.0f);
			// 清除颜色缓冲区
			GLUtil.clear(GLES30.GL_COLOR_BUFFER_BIT);

			// For example, a 1920x1080 stream rotated 90 degrees gives 1080x1920 on API 21+; below
			// 21 the coded size is kept and the layer is rotated explicitly further down.
			if (mediaInfo.vRotateAngle == 90 || mediaInfo.vRotateAngle == 270) {
				if (Build.VERSION.SDK_INT >= 21) {
					videoWidth = mediaInfo.vCodecHeight;
					videoHeight = mediaInfo.vCodecWidth;
				} else {
					videoWidth = mediaInfo.vCodecWidth;
					videoHeight = mediaInfo.vCodecHeight;
				}
			} else {
				videoWidth = mediaInfo.vCodecWidth;
				videoHeight = mediaInfo.vCodecHeight;
			}

			twoVideoLayer = new TwoVideoLayer(this.context, null, this.videoPath, this.overlayPath,videoWidth, videoHeight,
					this.padWidth, this.padHeight, this.updateMode);
			twoVideoLayer.setEffectVideoLoop(effectVideoLoop);
			twoVideoLayer.initEffect();
			if ((mediaInfo.vRotateAngle == 90 || mediaInfo.vRotateAngle == 270) && Build.VERSION.SDK_INT < 21) {
				if (mediaInfo.vRotateAngle == 90) {
					twoVideoLayer.setRotate90();
				} else if (mediaInfo.vRotateAngle == 270) {
					twoVideoLayer.setRotate270();
				}
			}

			attachLayer(twoVideoLayer);
			// If rendering or recording is paused, the muxer is started later, inside the loop,
			// once the pause ends.
			if (!hasPendingFrame()) {
				muxer.start();
			}

			// running is set before the signal, so the caller already sees a running pad when
			// startDrawPad returns.
			running = true;
			sendSignal();// 运行起来后,本线程解锁.

			this.renderContext.setup(this.padWidth, this.padHeight);
			this.renderContext.makeCurrent();// make current.
			LayerShader.initLayer();
			// The loop ends when the layer reports it is finished, when release clears running, or
			// when the readiness check below gives up.
			while (!twoVideoLayer.isPadSizeEmpty()) { // 如果没播放完毕.

				if (!this.running) {
					break;
				}
				// While paused no frame is decoded or rendered, but queued events and layer
				// changes are still processed below.
				if (!hasPendingFrame()) {
					if (!muxer.started) {
						muxer.start();
					}

					// 第一步:更新
					Iterator iterator = this.layerList.iterator();
					while (iterator.hasNext()) {
						Layer layer = (Layer) iterator.next();
						if (layer instanceof TwoVideoLayer) {
							// decodeFrames is called again until it returns false.
							TwoVideoLayer twoVideoLayer = (TwoVideoLayer) layer;
							// 等待视频帧就绪.
							while (twoVideoLayer.decodeFrames()) {
							}
						}
					}

					// 第二步:更新GIF和MV,获取主视频的时间.
					iterator = this.layerList.iterator();
					while (iterator.hasNext()) {
						Layer layer = (Layer) iterator.next();

						if (layer instanceof TwoVideoLayer) {
							TwoVideoLayer layer2 = (TwoVideoLayer) layer;
							// A negative pts is ignored, and only the main layer updates
							// mainVideoPts.
							long pts = layer2.getFramePts();
							if (pts >= 0) {
								if (layer2 == this.twoVideoLayer) {
									mainVideoPts = pts;
									ptsUpdated = true;
								}
							}
						}
						if (layer instanceof MVLayer) {
							MVLayer mvLayer = (MVLayer) layer;
							// Called only for their side effects; the return values are discarded.
							mvLayer.isPadSizeEmpty();
						}

						if (layer instanceof GifLayer) {
							GifLayer gifLayer = (GifLayer) layer;
							gifLayer.isPadSizeEmpty();
						}
					}
					if (ptsUpdated) {// 时间已经更新了.
						int ret = 1;
						iterator = this.layerList.iterator();
						while (iterator.hasNext()) {
							Layer layer = (Layer) iterator.next();

							if (layer instanceof TwoVideoLayer) {
								TwoVideoLayer layer2 = (TwoVideoLayer) layer;
								// An output that is not ready counts as a retry, yet textures are
								// still updated while under the limit. The 11th failure, or a pts
								// at or past the duration, ends the run.
								if (layer2.isOutputReady() == false) {
									retryCount++;
									// 10次返回false，则认为已经超出了解码范围。
									if (retryCount > 10 || mainVideoPts >= mediaInfo.vDuration) {
										ret = 0;
										break;
									}
								}

								layer2.updateTextures();
							}
							if (layer instanceof CanvasLayer) {
								CanvasLayer layer2 = (CanvasLayer) layer;
								layer2.onFrameStart();
							}
						}
						// Clearing running here skips the final drain after the loop.
						if (ret == 0) {
							this.running = false;// 退出
							break;
						}
						// renderFrame may skip the frame because of the timer, but the muxer is
						// drained in either case.
						this.renderFrame(); // 去渲染.
						muxer.drain();
						ptsUpdated = false;
					} else {
						muxer.drain();
					}
				}
				// These run on every pass, even while paused, so layer changes take effect without
				// a frame being rendered.
				runQueuedEvents();
				applyPendingChanges(); // 增加,删除等操作.
			}

			LayerShader.releaseLayer();

			// The final drain runs only when the loop ended because the layer finished, not after
			// release or a failed readiness check.
			if (this.running) {
				muxer.drain();
			}

			// **********************************************************跳出循环.
			if (muxer != null) {
				muxer.release();
				muxer.release();
			}

			// Layers queued but never attached are released here, since applyPendingChanges will
			// not run again.
			if (this.layersToAdd.size() > 0) {
				for (int k = this.layersToAdd.size() - 1; k >= 0; k--) {
					Layer layer = (Layer) this.layersToAdd.get(k);
					layer.release();
					this.layersToAdd.remove(k);
				}
				this.layersToAdd.clear();
			}

			if (this.layersToRemove.size() > 0) {
				for (int k = this.layersToRemove.size() - 1; k >= 0; k--) {
					Layer layer = (Layer) this.layersToRemove.get(k);
					layer.release();
					this.layersToRemove.remove(k);
				}
				this.layersToRemove.clear();
			}

			if (this.layerList.size() > 0) {
				for (int k = this.layerList.size() - 1; k >= 0; k--) {
					Layer layer = this.layerList.get(k);
					layer.release();
					this.layerList.remove(k);
				}
				this.layerList.clear();
			}

			if (videoEncoder != null) {
				videoEncoder.release();
				videoEncoder = null;
			}

			if (surfaceBuffer != null) {
				surfaceBuffer.release();
				surfaceBuffer = null;
			}
			// running is cleared before the signal, so a waiting release or releaseDrawPad returns
			// to a stopped pad.
			this.running = false;
			this.releaseRenderContext();
			sendSignal();// 外层线程解锁.
		} catch (Exception e) {
			// The caller is woken on any failure; after the first signal the extra one stays set
			// until the next startDrawPad clears it, as running is false and release does not wait.
			this.running = false;
			releaseOnError();
			sendSignal();
			e.printStackTrace();
			postError(-101);
			LSOLog.e("DrawPad run is error!!!");
		}
	}

	/**
	 * 不预览直接写数据时, 是否设置数值以保障后台容易播放.
	 * 
	 * @param mode
	 */
	@Override
	public void setUpdateMode(DrawPadUpdateMode mode, int fps) {
		synchronized (this) {
			// The mode is passed to layers added after this call; fps is only compared with the
			// video frame rate for the warning.
			this.updateMode = mode;
			this.updateFps = fps;

			if (frameRate != updateFps) {
				LSOLog.w("set update mode  fps is:" + fps + "but init frame rate is:" + frameRate + " setting not used");
			}
		}
	}

	/**
	 * 更新所有影视频,滤镜,进行下一帧的渲染动作.
	 */
	private void renderFrame() {
		if (isRenderPaused()) {
			return;
		}
		if (this.useMainVideoPts) {
			// A pts the timer rejects skips the whole frame, and frameCounter is not advanced.
			if (!this.frameTimer.shouldRender(mainVideoPts)) {
				return;
			}
		}

		frameCounter++;

		long currentUs = 0;
		if (this.useMainVideoPts) {
			currentUs = mainVideoPts;
		} else {
			if (this.frameRate != 0) {
				// For example, frame 50 at 25 fps gives 1000000*50/25 = 2,000,000 microseconds.
				currentUs = (long) (1000000 * frameCounter / frameRate);
			} else {
				currentUs = 1000000 * frameCounter / 25;
			}
		}
		for (Layer layer : this.layerList) {
			layer.setCurrentTimeUs(currentUs);
		}
		onFrameTime(currentUs);
		postProgress(currentUs);

		// 先构建Layer.
		if (LayerShader.buildLayer(0.0f, 0.0f, 0.0f, 0.0f, 2) == false) {
			// If the layer target cannot be built, error -105 is posted and this frame is not
			// encoded.
			postError(-105);
			return;
		}
		synchronized (this) {
			for (Layer layer : this.layerList) {
				layer.runAnimations();
				layer.drawFrame();
			}
		}
		// 最后销毁释放Layer.
		LayerShader.destoryLayer();
		// Converts microseconds to nanoseconds, so 40,000 us becomes 40,000,000 ns.
		videoEncoder.setPresentationTime(currentUs * 1000);// 设置时间戳.
		videoEncoder.swapBuffers();
	}

	private boolean hasPendingFrame() {
		// True while either rendering or recording is paused; the loop then skips decoding and
		// encoding.
		return isRenderPaused() || this.isRecordPaused();
	}

	private void releaseOnError() {
		// Exceptions are swallowed, so a second failure during cleanup cannot escape the run's
		// catch block.
		try {
			if (muxer != null) {
				muxer.release();
				muxer = null;
			}
			for (int k = this.layersToAdd.size() - 1; k >= 0; k--) {
				((Layer) this.layersToAdd.get(k)).release();
			}
			this.layersToAdd.clear();
			for (int k = this.layerList.size() - 1; k >= 0; k--) {
				this.layerList.get(k).release();
			}
			this.layerList.clear();
			if (videoEncoder != null) {
				videoEncoder.release();
				videoEncoder = null;
			}
			if (surfaceBuffer != null) {
				surfaceBuffer.release();
				surfaceBuffer = null;
			}
			this.releaseRenderContext();
		} catch (Exception ignore) {
		}
	}

	/**
	 * 在某个时间点,增加画面.和removeLayer对应.
	 */
	private void applyPendingChanges() {
		synchronized (this.layersToRemove) {
			// Remove-all runs first and additions run after it, so a layer added in the same pass
			// as removeAllLayer survives.
			if (removeAllPending) {
				clearAllLayers();
				this.layersToRemove.clear();
				removeAllPending = false;
			}

			if (this.layersToRemove.size() > 0) {
				// Each layer is detached and released on the render thread, where the render
				// context was made current.
				for (int k = this.layersToRemove.size() - 1; k >= 0; k--) {
					Layer layer = (Layer) this.layersToRemove.get(k);
					detachLayer(layer);
					layer.release();
					this.layersToRemove.remove(k);
				}
				this.layersToRemove.clear();
			}
		}

		synchronized (this.layersToAdd) {
			if (this.layersToAdd.size() > 0) {
				for (int i = 0; i < this.layersToAdd.size(); i++) {
					Layer layer = (Layer) this.layersToAdd.get(i);
					// Queued layers are initialized and attached in the order they were added.
					layer.initEffect();
					attachLayer(layer);
				}
				this.layersToAdd.clear();
			}
		}
		synchronized (this.layerLock) {
			// The back request is applied before the front request.
			if (this.backLayer != null) {
				moveToBack(this.backLayer);
				this.backLayer = null;
			}
			if (this.frontLayer != null) {
				moveToFront(this.frontLayer);
				this.frontLayer = null;
			}
		}
	}

	@Override
	public void release() {
		// Waits only if the worker is running; the worker signals after its cleanup is done.
		if (running) {
			running = false;
			waitForSignal();
		}
		running = false;
	}

	@Override
	public void releaseDrawPad() {
		if (running) {
			running = false;
			waitForSignal();
		}
		// Also resets the pause flag, so the next start does not begin paused.
		paused = false; // 恢复状态

		running = false;
	}

	@Override
	public void stopDrawPad() {
		releaseDrawPad();
	}

	public boolean startDrawPad(final boolean livePreview) {
		// The live preview flag is set before the normal start path runs.
		setLivePreview(livePreview);
		return startDrawPad();
	}

	public TwoVideoLayer getTwoVideoLayer() {
		return twoVideoLayer;
	}

	/**
	 * 设置是否使用主视频时间轴. 运行中设置无效.
	 * 
	 * @param mainV 是否主视频
	 */
	public void setUseMainVideoPts(boolean mainV) {
		// A change requested while running is logged and ignored, because renderFrame reads the
		// flag on every frame.
		if (this.running) {
			LSOLog.e("set use main Video pts ERROR!!!, DrawPad is using...");
			return;
		}
		this.useMainVideoPts = mainV;
	}

}

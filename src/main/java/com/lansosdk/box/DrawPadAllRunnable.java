/*
 * Runs a layer-compositing render loop on its own thread, drawing each frame in the encoder's EGL
 * context and passing it to a video encoder that writes to the given path. startDrawPad starts the
 * thread and blocks on frameLock until run() reports whether setup worked; release and
 * releaseDrawPad clear running and block until the loop has torn down and signalled again.
 * Requests from other threads to add, remove or reorder layers are queued in shared lists and
 * fields, then applied by applyPendingChanges at the end of each loop pass; calls made on the draw
 * thread itself attach layers at once. Frame timestamps come from a frame counter in AUTO_FLUSH
 * mode or from video layer times in ALL_VIDEO_READY mode.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES30;
import android.os.Build;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.util.ArrayList;

/**
 * 此类是engine类, 它绘制线程在runnable的run或start的线程里.
 */
public class DrawPadAllRunnable extends DrawPad implements Runnable {
	/**
	 * Created and set up inside run(), and set back to null after release; drawFrame reads it
	 * under the lock on this.
	 */
	private VideoExecutor encoder; // 配置了视频编码的executor..
	/**
	 * A value of 0 makes run() compute a bitrate from the pad area.
	 */
	private int encodeBitrate = 0; // 录制视频的码率

	/**
	 * Also the divisor for AUTO_FLUSH timestamps; 0 falls back to 25.
	 */
	private int frameRate = 25; // 录制视频的帧率
	/**
	 * Value returned by startDrawPad; run() sets it before each signalWaiters call during startup.
	 */
	private boolean prepared = false; // 是否启动成功了

	/**
	 * One-shot request, taken and cleared by applyPendingChanges; a second call before then
	 * overwrites the first.
	 */
	private Layer bottomLayer = null; // 是否把那个layer置于最底部
	private Layer topLayer = null; // 是否把那个layer置于最顶部
	/**
	 * Holds only one pending move; changeLayerPosition and swapTwoLayerPosition ignore new
	 * requests until this one is applied.
	 */
	private LayerPositionChange pendingPosition = null;

	private boolean running = false;
	private DrawPadUpdateMode updateMode = DrawPadUpdateMode.AUTO_FLUSH; // 更新录制的模式
	/**
	 * Counts frames drawn in AUTO_FLUSH mode; presentationTimeUs is in microseconds.
	 */
	private long frameCount = 0;
	private long presentationTimeUs = 0;

	/**
	 * Guards bottomLayer, topLayer and pendingPosition.
	 */
	private Object layerLock = new Object();
	/**
	 * The monitor of layersToRemove also guards removeAllPending.
	 */
	private ArrayList layersToRemove = new ArrayList();
	private ArrayList layersToAdd = new ArrayList();
	private boolean removeAllPending;

	/**
	 * Set at the start of run(); it is null before then, so layers added before start are always
	 * queued.
	 */
	private Thread drawThread;
	private FrameTimer tag = new FrameTimer("");

	/**
	 * frameLock with frameReady forms the start and stop handshake between callers and the draw
	 * thread.
	 */
	private final Object frameLock = new Object();
	private volatile boolean frameReady = false;
	private final String path;

	/**
	 * 创建DrawPad, 边绘制边录制, 录制mp4视频的类.
	 * 
	 * @param videoWidth  要录制的画面宽度
	 * @param videoHeight 要录制的画面高度
	 * @param fps         录制的帧率
	 * @param bitrate     录制视频的码率,若传0,则自动根据长宽计算.
	 * @param path        录制视频的路径.
	 */
	public DrawPadAllRunnable(Context context, int videoWidth, int videoHeight, int fps, int bitrate, String path) {
		super(context, videoWidth, videoHeight);
		// Stored only; run() reads bitrate and fps when the thread starts.
		this.encodeBitrate = bitrate;
		this.frameRate = fps;
		this.path = path;
	}

	private boolean isDrawThread() {
		return Thread.currentThread() == drawThread;
	}

	/**
	 * Blocks the caller until the draw thread calls signalWaiters. Callers clear the flag before
	 * starting the work they wait for, so a signal from an earlier round does not count for this
	 * wait. An interrupt is swallowed and the wait goes on.
	 */
	private void waitForSignal() {
		synchronized (frameLock) {
			while (!frameReady) {
				try {
					frameLock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * notify wakes a single waiter, and frameReady stays true until a caller clears it again.
	 */
	private void signalWaiters() {
		synchronized (frameLock) {
			frameReady = true;
			frameLock.notify();
		}
	}

	/**
	 * Applies queued work in a fixed order: removals, then additions, then reordering, so a layer
	 * added in this pass can already be moved.
	 */
	private void applyPendingChanges() {
		// 此方法要和removeLayer同步起来
		synchronized (layersToRemove) {
			// A pending remove-all takes precedence and discards any individually queued removals.
			if (removeAllPending) {
				clearLayers();
				layersToRemove.clear();
				removeAllPending = false;
			}
			if (layersToRemove.size() > 0) {
				// Walks backwards so that remove(i) never shifts an entry that has not been
				// visited yet.
				for (int i = layersToRemove.size() - 1; i >= 0; i--) {
					Layer layer = (Layer) layersToRemove.get(i);
					detachLayer(layer);
					layer.release();
					layersToRemove.remove(i);
				}
				layersToRemove.clear();
			}
		}

		synchronized (layersToAdd) {
			if (layersToAdd.size() > 0) {
				for (int i = 0; i < layersToAdd.size(); i++) {
					Layer layer = (Layer) layersToAdd.get(i);
					// initEffect runs here, on the draw thread, where the encoder's context was
					// made current.
					layer.initEffect();
					attachLayer(layer);
				}
				layersToAdd.clear();
			}
		}

		synchronized (layerLock) {

			if (pendingPosition != null) {
				this.applyPositionChange(pendingPosition);
				pendingPosition = null;
			}

			if (bottomLayer != null) {
				this.moveLayerToBack(bottomLayer);
				bottomLayer = null;
			}
			if (topLayer != null) {
				this.moveLayerToFront(topLayer);
				topLayer = null;
			}
		}

	}

	/**
	 * Used after the loop ends or fails. It releases layers that were queued but never attached,
	 * layers queued for removal, and every attached layer.
	 */
	private void releasePendingLayers() {
		if (layersToAdd.size() > 0) {
			for (int i = layersToAdd.size() - 1; i >= 0; i--) {
				((Layer) layersToAdd.get(i)).release();
				layersToAdd.remove(i);
			}
			layersToAdd.clear();
		}

		if (layersToRemove.size() > 0) {
			for (int i = layersToRemove.size() - 1; i >= 0; i--) {
				((Layer) layersToRemove.get(i)).release();
				layersToRemove.remove(i);
			}
			layersToRemove.clear();
		}

		if (layerList.size() > 0) {
			for (int i = layerList.size() - 1; i >= 0; i--) {
				layerList.get(i).release();
				layerList.remove(i);
			}
			layerList.clear();
		}
	}

	// 返回true时, 当前不绘制新的一帧
	private boolean isFrameStalled() {
		return isPaused() || isUpdateBlocked();
	}

	/**
	 * Stamps each layer with the current time, draws all layers into the LayerShader target, and
	 * encodes that frame with the same timestamp before posting progress.
	 */
	private void drawFrame() {
		if (!isPaused()) {
			for (Layer layer : layerList) {
				layer.setCurrentTimeUs(presentationTimeUs);
			}
			setFrameTime(presentationTimeUs);
			preDrawFrame(presentationTimeUs);
			// If the target cannot be built, error -105 is posted and the frame is skipped without
			// being encoded.
			if (!LayerShader.buildLayer(0, 0, 0, 0, 6)) {
				postError(-105);
				return;
			}
			
			synchronized (this) {
				if (encoder != null) {
					for (Layer layer : layerList) {
						layer.runAnimations();
						layer.drawFrame();
					}
				}
			}
			LayerShader.destoryLayer();

			long myPts = presentationTimeUs;

			if (encoder != null) {
				encoder.encodeFrame(myPts);
			}
			postProgress(myPts);
		} else {
			LSOLog.e("all frames is not available. or check pts is error.");
		}

	}

	/**
	 * 向DrawPad添加BitmapLayer, 用来显示图像.
	 *
	 * @param bmp    要显示的图片, 传null时不添加, 返回null.
	 * @param filter 添加的要显示此Bitmap时, 默认使用的滤镜
	 */
	@Override
	public BitmapLayer addBitmapLayer(Bitmap bmp, LanSongFilter filter) {
		if (bmp != null) {
			BitmapLayer layer = new BitmapLayer(bmp, padWidth, padHeight, filter, updateMode);
			// On the draw thread the layer is attached at once. From any other thread it is queued
			// for the next applyPendingChanges round, and the caller waits in prepareDraw.
			if (isDrawThread()) {
				layer.initEffect();
				attachLayer(layer);
			} else {
				synchronized (layersToAdd) {
					layersToAdd.add(layer);
				}
				layer.prepareDraw();
			}

			return layer;
		} else {
			LSOLog.w("addBitmapLayer error byteBuffer is null");
			return null;
		}
	}

	/**
	 * 向DrawPad添加CanvasLayer, 用来在上面绘图.
	 */
	@Override
	public CanvasLayer addCanvasLayer() {
		CanvasLayer layer = new CanvasLayer(padWidth, padHeight, null, updateMode);
		// Follows the same attach-or-queue rule as addBitmapLayer, as do the other add methods
		// below.
		if (isDrawThread()) {
			layer.initEffect();
			attachLayer(layer);
		} else {
			synchronized (layersToAdd) {
				layersToAdd.add(layer);
			}
			layer.prepareDraw();
		}

		return layer;
	}

	/**
	 * 向DrawPad添加DataLayer类.
	 */
	@Override
	public DataLayer addDataLayer(int width, int height) {
		DataLayer layer = new DataLayer(width, height, padWidth, padHeight, null, updateMode);
		if (isDrawThread()) {
			layer.initEffect();
			attachLayer(layer);
		} else {
			synchronized (layersToAdd) {
				layersToAdd.add(layer);
			}
			layer.prepareDraw();
		}
		return layer;
	}

	/**
	 * 向DrawPad添加GifLayer类. (runnable接口使用)
	 * <p>
	 * 用来显示GIF图像
	 * 
	 * @param gifResId  gif文件所在的资源ID值.
	 * @return  添加的图层
	 */
	public GifLayer addGifLayer(int gifResId) {
		GifLayer layer = new GifLayer(context, gifResId, padWidth, padHeight, null, updateMode);
		if (isDrawThread()) {
			layer.initEffect();
			attachLayer(layer);
		} else {
			synchronized (layersToAdd) {
				layersToAdd.add(layer);
			}
			layer.prepareDraw();
		}
		return layer;
	}

	/**
	 * 向DrawPad添加GifLayer类. (runnable接口使用)
	 * <p>
	 * 用来显示GIF图像
	 * 
	 * @param giffile  gif文件的路径.
	 * @return  添加的图层
	 */
	public GifLayer addGifLayer(String giffile) {
		GifLayer layer = new GifLayer(giffile, padWidth, padHeight, null, updateMode);
		if (isDrawThread()) {
			layer.initEffect();
			attachLayer(layer);
		} else {
			synchronized (layersToAdd) {
				layersToAdd.add(layer);
			}
			layer.prepareDraw();
		}
		return layer;
	}

	/**
	 * 向DrawPad添加MVLayer类, (runnable接口使用.)
	 * 
	 * @param videoPath 视频文件的路径
	 * @param alphaPath alpha通道文件的路径.
	 * @return  添加的图层
	 */
	public MVLayer addMVLayer(String videoPath, String alphaPath) {
		MVLayer layer = new MVLayer(videoPath, alphaPath, true, false, padWidth, padHeight, updateMode);
		if (isDrawThread()) {
			layer.initEffect();
			attachLayer(layer);
		} else {
			synchronized (layersToAdd) {
				layersToAdd.add(layer);
			}
			layer.prepareDraw();
		}

		return layer;
	}

	/**
	 * 向DrawPad添加MVLayer类, (runnable接口使用.)
	 * 
	 * @param videoPath   视频文件的路径
	 * @param alphaPath   alpha通道文件的路径.
	 * @param maskEnable  是否开启MV的Mask功能.
	 * @return  添加的图层
	 */
	public MVLayer addMVLayer(String videoPath, String alphaPath, boolean maskEnable) {
		MVLayer layer = new MVLayer(videoPath, alphaPath, true, maskEnable, padWidth, padHeight, updateMode);
		if (isDrawThread()) {
			layer.initEffect();
			attachLayer(layer);
		} else {
			synchronized (layersToAdd) {
				layersToAdd.add(layer);
			}
			layer.prepareDraw();
		}

		return layer;
	}

	/**
	 * 向DrawPad添加VideoLayer类. (runnable接口使用)
	 * <p>
	 * 只有在DrawPad运行时才能添加, 否则返回null.
	 * 
	 * @param path   视频文件路径
	 * @param filter 滤镜
	 * @return  添加的图层
	 */
	public VideoLayer addVideoLayer(String path, LanSongFilter filter) {

		VideoLayer layer = null;
		BoxMediaInfo info = new BoxMediaInfo(path);
		// Returns null unless the pad is running and the media info can be prepared.
		if (running && info.prepare()) {
			int layerw;
			int layerh;
			// On API 21 and above, a video rotated by 90 or 270 degrees gets its sizes swapped,
			// e.g. a 1920x1080 codec size at 90 degrees gives a 1080x1920 layer.
			if ((info.vRotateAngle == 90 || info.vRotateAngle == 270) && Build.VERSION.SDK_INT >= 21) {
				layerw = info.vCodecHeight;
				layerh = info.vCodecWidth;
			} else {
				layerw = info.vCodecWidth;
				layerh = info.vCodecHeight;
			}

			layer = new VideoLayer(path, layerw, layerh, padWidth, padHeight, filter, updateMode);
			if (isDrawThread()) {
				layer.initEffect();
				attachLayer(layer);
			} else {
				synchronized (layersToAdd) {
					layersToAdd.add(layer);
				}
				layer.prepareDraw();
			}

			// 低于21的系统, 旋转的视频由图层自身反向旋转
			if ((info.vRotateAngle == 90 || info.vRotateAngle == 270) && Build.VERSION.SDK_INT < 21) {
				// The layer is turned the opposite way: a video at 90 degrees is set to 270, and
				// one at 270 is set to 90.
				if (info.vRotateAngle == 90) {
					layer.setRotate(270);
				} else {
					layer.setRotate(90);
				}
			}
		} else {
			LSOLog.e("addVideoLayer 返回null: ");
		}
		return layer;
	}

	/**
	 * 向DrawPad添加YUVLayer类.
	 * <p>
	 * YUVLayer用来显示YUV格式的图像数据.
	 * 
	 * @return 添加的图层
	 */
	public YUVLayer addYUVLayer(int width, int height) {

		// On the draw thread this uses setupGL; a queued layer still goes through
		// applyPendingChanges, which calls initEffect on it.
		YUVLayer layer = new YUVLayer(context, width, height, padWidth, padHeight, null, updateMode);
		if (isDrawThread()) {
			layer.setupGL();
			attachLayer(layer);
		} else {
			synchronized (layersToAdd) {
				layersToAdd.add(layer);
			}
			layer.awaitAdded();
		}
		return layer;

	}

	/**
	 * Takes effect on the next loop pass. The move to back is applied before the move to front, so
	 * if the same layer is passed to both, it ends up at the front.
	 */
	public void bringToBack(Layer layer) {
		synchronized (layerLock) {
			bottomLayer = layer;
		}
	}

	public void bringToFront(Layer layer) {
		synchronized (layerLock) {
			topLayer = layer;
		}
	}

	public void changeLayerPosition(Layer layer, int position) {
		synchronized (layerLock) {
			if (pendingPosition == null) {
				pendingPosition = new LayerPositionChange(layer, position);
			}
		}
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	protected final void resetLayers() {
		for (Layer layer : layerList) {
			layer.disableTransform();
			layer.drawFrame();
			layer.enableTransform();
		}
	}

	/**
	 * 停止工作线程, 并等待线程结束.
	 */
	@Override
	public void release() {
		if (running) {
			// frameReady is cleared before running so that the signal left over from startup
			// cannot end this wait; the wait ends when run() has finished teardown.
			frameReady = false;
			running = false;
			waitForSignal();
		}
		this.running = false;
	}

	/**
	 * 此函数会结束录制及工作线程的线程. 释放掉 所有的Layer.
	 * 
	 */
	@Override
	public void releaseDrawPad() {
		if (running) {
			// Unlike release(), this also clears the running state through setRunningState and
			// resets padStarted.
			setRunningState(false);
			frameReady = false;
			running = false;
			waitForSignal();
		}

		this.padStarted = false;
		this.running = false;
	}

	@Override
	public void removeAllLayer() {
		synchronized (layersToRemove) {
			// Only a flag; the layers are cleared on the draw thread in the next pass.
			removeAllPending = true;
		}
	}

	@Override
	public void removeLayer(Layer layer) {
		if (layer != null) {
			// The layer is marked as ended at once, but it is detached and released later on the
			// draw thread.
			layer.setEnded();
			synchronized (layersToRemove) {
				layersToRemove.add(layer);
			}

		}
	}

	public void resumeDrawPad() {
		setPaused(false);
	}

	@Override
	public void run() {
		// Signals even on failure, so that startDrawPad returns false instead of blocking.
		if (path == null) {
			LSOLog.e("path is null! error");
			this.prepared = false;
			signalWaiters();
			return;
		}

		try {
			// Alignment happens before the bitrate calculation and encoder setup, so both use the
			// aligned size.
			if (this.needAlign) {
				padWidth = DrawPadUtil.alignSize(padWidth);
				padHeight = DrawPadUtil.alignSize(padHeight);
			}

			drawThread = Thread.currentThread();

			if (autoBitrate || encodeBitrate == 0) {
				// The input is the pixel area, e.g. 1280x720 gives 921600.
				encodeBitrate = DrawPadUtil.checkBitrate((padWidth * padHeight), encodeBitrate);
			}

			encoder = new VideoExecutor();
			encoder.prepareEgl();

			prepared = encoder.setup(padWidth, padHeight, encodeBitrate, frameRate, path);
			if (!prepared) {
				signalWaiters();
				return;
			}

			encoder.makeCurrent();

			GLUtil.clearColor(0f, 0f);
			GLUtil.clear(GLES30.GL_COLOR_BUFFER_BIT);

			// When the pad starts paused, the encoder is not started here; the loop starts it on
			// the first drawn frame.
			if (!isFrameStalled() && encoder != null) {
				encoder.start();
			}

			// Startup is reported before RenderContext and LayerShader are set up, so startDrawPad
			// returns while the draw thread is still initialising.
			running = true;
			prepared = true;
			signalWaiters();

			RenderContext.setSize(padWidth, padHeight); // 初始化
			RenderContext.init();
			LayerShader.initLayer();

			while (running) {
				// When paused or when there are no layers, the loop sleeps 2 ms; onEmptyFrame is
				// called only when there are no layers and the pad is not paused.
				if (isFrameStalled() || layerList.size() <= 0) { // 如果录制时没有数据显示
					DrawPadUtil.sleep(2);
					if (layerList.size() == 0 && !isFrameStalled()) {
						onEmptyFrame();
					}
				} else {
					if (encoder != null) {
						if (!encoder.isStarted()) {
							encoder.start();
						}
					}

					for (Layer layer : layerList) {
						if (layer instanceof VideoLayer) {
							VideoLayer layer2 = (VideoLayer) layer;
							// Drains each video layer while it reports a frame ready, before
							// any timestamps are read.
							while (layer2.isReadyToDraw()) {
							}
						}
					}

					for (Layer layer : layerList) {
						if (layer instanceof VideoLayer) {
							VideoLayer layer2 = (VideoLayer) layer;
							long videoMs = layer2.getCurrentTimeUs();
							// In ALL_VIDEO_READY mode each video layer overwrites the timestamp,
							// so the last video layer in the list wins; -1 advances by 40000 us,
							// one frame at 25 fps.
							if (updateMode == DrawPadUpdateMode.ALL_VIDEO_READY) {
								if (videoMs == -1) {
									presentationTimeUs += 40000; // 25帧
								} else {
									presentationTimeUs = videoMs;
								}
							}
						}

						if (layer instanceof MVLayer) {
							MVLayer layer2 = (MVLayer) layer;
							layer2.isPadSizeEmpty();
						}
						if (layer instanceof GifLayer) {
							GifLayer layer2 = (GifLayer) layer;
							layer2.isPadSizeEmpty();
						}
					}

					if (updateMode == DrawPadUpdateMode.AUTO_FLUSH) {
						// PTS单调递增, 单位为微秒(us)
						frameCount++;
						// frameCount is incremented first, so at 25 fps the first frame is stamped
						// 40000 us and the second 80000 us. A frameRate change from setUpdateMode
						// applies to the whole count, since frameCount is not reset.
						presentationTimeUs = (frameRate != 0) ? frameCount * 1000000 / frameRate : frameCount * 1000000 / 25;
					}

					for (Layer layer : layerList) {
						if (layer instanceof VideoLayer) {
							VideoLayer layer2 = (VideoLayer) layer;
							layer2.isOutputReady();
							layer2.updateTexture();
						}
						if (layer instanceof CanvasLayer) {
							CanvasLayer layer2 = (CanvasLayer) layer;
							layer2.onFrameStart();
						}
					}
					drawFrame();

					// Encoder status -2 posts error -101 and ends the loop after this pass.
					if (encoder != null && encoder.getStatus() == -2)
					{
						postError(-101);
						running = false;
					}

				}
				// These run on every pass, stalled or not, so queued layers are attached even
				// while nothing is being drawn.
				afterFrame();
				applyPendingChanges();

			}

			// Teardown order: release the shader, stop the encoder, release all layers, release
			// the encoder, and only then signal the thread waiting in release().
			LayerShader.releaseLayer();
			
			if(encoder!=null){
				encoder.stop();
			}	
			releasePendingLayers();
			if (encoder != null) {
				encoder.release();
				encoder = null;
			}

			running = false;

			onCompleted();
			signalWaiters();
		} catch (Exception e) {
			// Repeats the teardown, posts -101 and signals, so that any caller blocked in
			// startDrawPad or release wakes up.
			LSOLog.e("DrawPad run is error!!!");
			LayerShader.releaseLayer();
			releasePendingLayers();
			try {
				if (encoder != null) {
					encoder.release();
					encoder = null;
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			running = false;
			prepared = false;
			postError(-101);
			signalWaiters();
			e.printStackTrace();
		}		
		return;
	}

	/**
	 * 设置录制时的码率.
	 */
	public void setEncodeBitrate(int encodeBitrate) {
		// Has an effect only if called before run() reads the bitrate.
		this.encodeBitrate = encodeBitrate;
	}

	@Override
	public void setUpdateMode(DrawPadUpdateMode mode, int fps) {
		// Changing fps here changes AUTO_FLUSH timestamps from the next frame on.
		updateMode = mode;
		this.frameRate = fps;
	}

	/**
	 * 请注意: 处于runnable状态的DrawPad,需要调用此函数才能开始工作.
	 */
	@Override
	public boolean startDrawPad() {
		// The flag is cleared before the thread starts so that only this run's signal releases the
		// wait. If the pad is already running, the method returns the stored prepared value.
		if (!running) {
			setRunningState(true);
			frameReady = false;
			new Thread(this).start();
			waitForSignal();
		}
		return prepared;
	}

	/**
	 * 请注意: 处于runnable状态的DrawPad,需要调用此函数才能开始工作.
	 */
	public boolean startDrawPad(boolean recordEnable) {
		// Passing false starts the pad paused; the loop only sleeps until resumeDrawPad is called.
		setPaused(!recordEnable);
		return startDrawPad();
	}

	/**
	 * 等效<code>releaseDrawPad()</code>函数.
	 */
	@Override
	public void stopDrawPad() {
		releaseDrawPad();
	}

	public void swapTwoLayerPosition(Layer layer1, Layer layer2) {
		// Shares the single pendingPosition slot with changeLayerPosition, so this request is
		// dropped if another move is still pending.
		synchronized (layerLock) {
			if (pendingPosition == null) {
				pendingPosition = new LayerPositionChange(layer1, layer2);
			}
		}
	}
}

/*
 * Runs a camera preview, and optionally records it, on one dedicated draw thread. startDrawPad
 * starts a thread whose run method calls runDrawLoop, which creates the display EGL surface, opens
 * or adopts a camera layer and then loops: it applies queued layer changes, draws the preview and,
 * when encoding is on and a frame is requested, draws the same layers again into the encoder
 * surface. The encoder timestamp comes from the microphone, an extra audio line or the frame
 * count. Other threads only queue layer additions, removals, reorders and filter switches under
 * their own locks, and the loop applies them. Callers block on the waitLock/signaled handshake
 * until the loop reports setup, encoder start or shutdown.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;
import android.view.View;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 使用Camera为预览源. 通过Camera预览数据, 实时采样收集. 显示到屏幕上
 * <p>
 * 当打开MIC时. 录制的视频就可以包含声音了.
 */

public class DrawPadCameraRunnable extends DrawPad implements Runnable {


    /**
     * Monitor for the handshake between the calling thread (waitForEncoder) and the draw or helper
     * threads (signalEncoder).
     */
    private final Object waitLock = new Object();
    private VideoEncoder displayWindow;
    private SurfaceBuffer eglContext;

    private Thread drawThread;
    private Surface displaySurface = null;
    /**
     * Set by signalEncoder and cleared by a caller just before it makes a request, so that only a
     * later signal ends its wait.
     */
    private volatile boolean signaled = false;
    /**
     * Set only when the draw loop has fully finished, either at the end of runDrawLoop or in run's
     * exception path; releaseDrawPad reads it to avoid discarding the final signal.
     */
    private volatile boolean loopEnded = false;
    /**
     * True only while the end-of-loop audio/video merge runs; a waiter in waitForEncoder stops
     * waiting at its next wakeup once it sees this.
     */
    private boolean stoppingSegment = false;

    /**
     * Non-null only between a successful startEncoder and releaseEncoder; the segment-stop methods
     * use it, with encoderWindow, as the test for "recording".
     */
    private Muxer yuvEncoder = null;
    private FrameTimer timeScaler = null;
    private float encodeSpeed = 1.0f;

    private CameraLayer cameraLayer;
    /**
     * Guards segmentFinishing and musicMixing while a segment stop is being requested, so the draw
     * loop reads both together.
     */
    private Object segmentLock = new Object();
    /**
     * Request flag for ending a segment: the draw loop starts one stop thread when it sees this,
     * startEncoder refuses to run while it is set, and releaseEncoder clears it.
     */
    private boolean segmentFinishing = false;
    /**
     * While true, startYuvEncoder writes straight to outputPath and the end-of-loop merge is
     * skipped.
     */
    private boolean segmentActive = false;

    /**
     * EGL window over the muxer's input surface; null means no encoder is running, which makes the
     * loop launch an encoder start thread.
     */
    private VideoEncoder encoderWindow = null;

    private boolean micEnabled = false;
    private float audioVolume = 1.0f;
    private MicLine micLine = null;
    private Object audioLock = new Object();
    private AudioLine audioLine = null;
    private MusicFeeder musicMixer = null;
    /**
     * When true, releaseEncoder only pauses the music feeder and keeps the audio line for the next
     * segment instead of stopping both.
     */
    private boolean musicMixing = false;
    /**
     * Output path of the stopped audio line, kept for the merge at the end of runDrawLoop;
     * segmentStart resets it to null.
     */
    private String lastMusicPath = null;

    private boolean cameraFrontFacing = false;
    private LanSongFilter cameraFilter = null;

    private long frameCount = 0;
    private boolean running = false;

    private boolean started = false;

    public static boolean forceExtMini=false;
    /**
     * When set, a camera layer built by runDrawLoop gets a fixed 1080x1920 or 1920x1080 size
     * instead of the pad size.
     */
    public static boolean forceCamera1080P=false;
    private String outputPath = null;
    /**
     * Temporary video file used when an extra audio line exists; its video is merged with
     * lastMusicPath into outputPath once the loop ends.
     */
    private String currentSegmentPath = null;

    private long nextFrameTime = 0;

    /**
     * Set by removeAllLayer and consumed by flushPendingLayers after the individual removals.
     */
    private boolean removeAllPending = false;

    private DrawPadUpdateMode updateMode = DrawPadUpdateMode.AUTO_FLUSH;
    private Layer bringToBackLayer = null;
    private Layer bringToFrontLayer = null;
    private LayerPositionChange pendingLayerPosition = null;

    /**
     * False until the muxer has started; it decides whether waitForEncoder waits in a loop or only
     * once.
     */
    private boolean encoderRunning;

    private Object switchLock = new Object();
    private Layer pendingSwitchLayer = null;
    /**
     * 0 means no pending switch, 1 means apply pendingFilter and 2 means apply pendingFilterList.
     */
    private int pendingSwitchType = 0;
    private ArrayList pendingFilterList = null;
    private LanSongFilter pendingFilter = null;

    /**
     * Wall-clock millisecond at which preview time was last reset; 0 makes drawEncoderFrame
     * restart preview time.
     */
    private long lastRecordTimeMs = 0;
    private Object layerLock = new Object();

    /**
     * Holds the latest encoder timestamp in nanoseconds, despite the name; the drop check,
     * setPresentationTime and the progress callback all use this value.
     */
    private long currentTimeUs = 0;
    /**
     * Starts at -1 so that a first frame stamped 0 still passes the strictly-increasing check in
     * the loop.
     */
    private long lastTimeUs = -1;
    /**
     * Wall-clock microsecond at which the extra audio started; -1 means not yet taken from the
     * audio line.
     */
    private long audioStartUs = -1;

    private long extraAudioOffsetUs=0;// 设置单独的附加录制的声音的时间起始点.
    /**
     * Total microseconds spent in record pause, added in resumeRecordDrawPad and subtracted from
     * audio-based timestamps.
     */
    private long pausedTotalUs = 0;
    private long pauseStartUs = 0;

    private boolean fullScreen = false;
    /**
     * Period of the frame tick timer; setEncoderEnable sets it to 1000 / frameRate, so 30 fps
     * gives 33 ms through integer division.
     */
    private long frameIntervalMs = 40;
    private boolean editMode = false;
    private int encodeWidth;
    private int encodeHeight;
    private int encodeBitRate;

    private int encodeFrameRate;
    private boolean encoderEnabled;

    /**
     * Set by the draw loop when it launches an encoder start thread; while set, the loop neither
     * launches another one nor encodes frames.
     */
    boolean startThreadRunning = false;
    /**
     * Set by the draw loop when it launches the segment stop thread, so that only one stop thread
     * starts per request.
     */
    boolean cancelThreadRunning = false;
    private Thread cancelThread;
    private Thread encoderStartThread;
    private Timer frameTimer = null;
    /**
     * Encoding happens only while this is true; the loop clears it after handling a frame for
     * which the camera had a ready frame, and segmentStart sets it.
     */
    boolean frameRequested = false;
    Object frameLock = new Object();

    /**
     * Layers waiting to be detached and released on the draw thread; the list is also its own
     * lock.
     */
    private ArrayList pendingRemoveLayers = new ArrayList();
    /**
     * Layers created off the draw thread that wait for initEffect and attachment at the next
     * flush.
     */
    private ArrayList pendingAddLayers = new ArrayList();

    public DrawPadCameraRunnable(Context ctx, int wid, int hei) {
        super(ctx, wid, hei);
        // With encoderRunning false, the first waitForEncoder in startDrawPad waits once, for at
        // most 5 s.
        this.encoderRunning = false;
    }

    public void setCameraParam(boolean cameraFacing, LanSongFilter filter) {
        // Used only when runDrawLoop builds its own camera layer, that is, when setExtCameraLayer
        // was not called.
        this.cameraFrontFacing = cameraFacing;
        this.cameraFilter = filter;
    }

    public void setFullScreen(boolean full) {
        this.fullScreen = full;
    }

    public float getTouchX(float x) {
        return x;
    }

    public float getTouchY(float y) {
        return y;
    }

    public void setAudioVolume(float volume) {
        // The stored volume is applied again to the mic line when startEncoder enables the
        // microphone.
        this.audioVolume = volume;
        if (micLine != null) {
            micLine.setVolume(audioVolume);
        }
    }

    public void setDisplaySurface(View aview, Surface surface) {
        // Must be called before startDrawPad; the view is ignored, and without a surface
        // runDrawLoop returns with started false.
        this.displaySurface = surface;
    }

    public void setExtCameraLayer(CameraLayer cameraLayer) {
        this.cameraLayer = cameraLayer;
    }

    /**
     * 设置编码的宽高、码率、帧率和输出路径; 参数都大于0时开启编码.
     */
    public void setEncoderEnable(int videoWidth, int videoHeight, int videoBitrate, int frameRate, String video) {
        this.outputPath = video;
        this.encodeWidth = videoWidth;
        this.encodeHeight = videoHeight;
        this.encodeBitRate = videoBitrate;
        this.encodeFrameRate = frameRate;

        // All four values must be positive; otherwise encoding stays disabled and startEncoder
        // refuses with -102.
        if (encodeWidth > 0 && encodeHeight > 0 && encodeBitRate > 0 && encodeFrameRate > 0) {
            encoderEnabled = true;
            frameIntervalMs = 1000 / encodeFrameRate;
        } else {
            encoderEnabled = false;
            LSOLog.w("set yuvEncoder enable error. may be some param is error.");
        }
    }

    // 启动编码器
    private boolean startYuvEncoder(int rate) {
        // Edit mode is applied to the shared shader state before the muxer is initialised.
        if (editMode) {
            LayerShader.setEditMode();
        }

        if (yuvEncoder != null) {

            try {
				// With an extra audio line and no active segment, video goes to a fresh temporary
				// file that is later merged with the audio; in every other case it goes straight
				// to outputPath.
				if (audioLine != null && !segmentActive) {
                    currentSegmentPath = TempFileNamer.newVideoPath();
					yuvEncoder.init(encodeWidth, encodeHeight, rate, encodeFrameRate, currentSegmentPath);
				} else {
					yuvEncoder.init(encodeWidth, encodeHeight, rate, encodeFrameRate, outputPath);
				}
                return true;
            } catch (Exception e) {
				LSOLog.e("DrawPad Camera Error.", e);
				// Clearing yuvEncoder and signalling the waiter lets startEncoder create a new
				// Muxer and retry at a lower bitrate.
				yuvEncoder = null;
                signalEncoder();
                return false;
            }
        }
        return false;
    }

    private void refreshLayers(boolean mode) {
        // Holding the layerList lock stops layers being attached or removed during the pass; mode
        // true prepares each layer for the encoder pass and false for the display pass, then every
        // layer draws into the current surface.
        synchronized (layerList) {
            for (Layer layer : layerList) {
                if (mode) {
                    layer.markRefreshNeeded();
                } else {
                    layer.markDirty();
                }
                layer.drawFrame();
            }
        }
    }

    private boolean isDrawThread() {
        return Thread.currentThread() == this.drawThread;
    }

    final boolean startEncoder() {
        // Refuses when encoding is off, an encoder already exists, or a segment stop is pending;
        // it still signals so that a blocked caller wakes.
        if (!encoderEnabled || yuvEncoder != null || segmentFinishing) {
            LSOLog.w("yuvEncoder start is error, may be param error or yuvEncoder is running");
			setRecordingFailed(-102);
            signalEncoder();
            return false;
        }

		timeScaler = new FrameTimer();
		yuvEncoder = new Muxer();

        // 先用设定码率, 失败后再用0.75倍码率重试
        boolean encoderOk = this.startYuvEncoder(encodeBitRate);
        if (!encoderOk) {
            yuvEncoder = new Muxer();
            encoderOk = this.startYuvEncoder((int) (0.75F * (float) encodeBitRate));
        }
        if (!encoderOk) {
            yuvEncoder = null;
			setRecordingFailed(-102);
            yuvEncoder = null;
            timeScaler = null;
            this.setStarted(true);
            signalEncoder();
            return false;
        }

        // Shares eglContext with the display window, so the loop can draw the same layer textures
        // into the muxer's input surface.
        this.encoderWindow = new VideoEncoder(this.eglContext, yuvEncoder.getInputSurface());
        if (this.encoderWindow.createSurface()) {
            setStarted(false);
            // Resets the counters so that the first encoded frame restarts at timestamp 0 against
            // a lastTimeUs of -1.
            this.frameCount = 0L;
            this.currentTimeUs = 0L;
            this.lastTimeUs = -1L;

            this.timeScaler.reset();
            this.timeScaler.setSpeed(encodeSpeed);

            this.frameTimer = new Timer();
			// Timer.schedule with a period runs FrameTickTask at a fixed delay of frameIntervalMs,
			// starting at once.
			this.frameTimer.schedule(new FrameTickTask(this), 0L, frameIntervalMs);

            // The microphone feeds the muxer directly; without a mic, an audio line in an active
            // segment only gets its frame count reset.
            if (this.micEnabled) {
				yuvEncoder.enableAudio();

                this.micLine.setVolume(this.audioVolume);
				this.micLine.setEncoder(this.yuvEncoder);
                this.micLine.setSampleSpeed(this.encodeSpeed);
            } else if (this.audioLine != null && this.segmentActive) {
				this.audioLine.resetFrameCount();
            }

            // When the music carries on across segments, playback resumes and the audio clock
            // restarts at the current wall-clock microsecond with no pause time.
            if (this.musicMixing && this.musicMixer != null) {
				this.musicMixer.play();
                this.audioStartUs = System.currentTimeMillis() * 1000L;
                this.pausedTotalUs = 0L;
            }

            // A failed muxer start is reported as -102, but the method still signals and returns
            // true, because the encoder window already exists.
            try {
				yuvEncoder.start();
                this.encoderRunning = true;
            } catch (Exception e) {
                this.encoderRunning = false;
				setRecordingFailed(-102);
            }
            signalEncoder();

            return true;
        } else {
            LSOLog.e("create yuvEncoder surface error .!!!");
            this.encoderWindow = null;
			setRecordingFailed(-102);
            signalEncoder();
            return false;
        }
    }

    private void joinStartThread() {
        // Joins only when a start thread was launched; the running flag is not cleared here.
        if (!startThreadRunning || encoderStartThread == null) {
            return;
        }

        try {
            encoderStartThread.join();
            encoderStartThread = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void joinCancelThread() {
        // Joins only when a stop thread was launched; on interruption the thread reference is
        // kept.
        if (!cancelThreadRunning || cancelThread == null) {
            return;
        }

        try {
            cancelThread.join();
            cancelThread = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    final void releaseEncoder() {
        // Locks this and then audioLock, so that audio objects cannot be swapped while they are
        // being stopped.
        synchronized (this) {
            synchronized (audioLock) {
                if (micLine != null) {
                    micLine.stopRecording();
                    micLine.release();
                    micLine = null;
                }

                // With music mixing, the feeder is only paused so the same audio line goes on into
                // the next segment; otherwise the audio line is stopped and its output path kept
                // for the merge.
                if (musicMixing) {
                    if (musicMixer != null) {
                        musicMixer.pause();
                    }
                } else {
                    if (audioLine != null) {
                        lastMusicPath = audioLine.stop();
                        audioLine.release();
                        audioLine = null;
                    }
                    if (musicMixer != null) {
                        musicMixer.release();
                        musicMixer = null;
                    }
                }
            }

            // The frame tick timer is cancelled before the muxer stops, so no more ticks request
            // frames for it.
            if (frameTimer != null) {
                frameTimer.cancel();
                frameTimer = null;
            }
            try {
                if (yuvEncoder != null) {
                    // The finally block releases the muxer and clears it even when stop throws.
                    try {
					    yuvEncoder.stop();
                    } finally {
					    yuvEncoder.release();
                        yuvEncoder = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (timeScaler != null) {
				timeScaler.release();
                timeScaler = null;
            }
            if (encoderWindow != null) {
				encoderWindow.release();
                encoderWindow = null;
            }
			cleanupOutputFile(this.outputPath);
            // Clearing the flag allows the next startEncoder to run.
            segmentFinishing = false;
        }
    }

    private void runDrawLoop() throws Exception {

        // Encoder sizes are aligned once, before any encoder is created.
        if (this.alignEncodeSize) {
            this.encodeHeight = PadUtils.alignSize(this.encodeHeight);
            this.encodeWidth = PadUtils.alignSize(this.encodeWidth);

        }


        // Recording the draw thread lets the add methods attach layers directly when they are
        // called from inside the loop.
        this.drawThread = Thread.currentThread();
        // prepare preview Surface here
        if (this.displaySurface == null) {
            this.started = false;
            this.signalEncoder();
            return;
        }

        // The display window's createSurface result becomes the value startDrawPad returns.
        this.eglContext = new SurfaceBuffer(1);
        this.displayWindow = new VideoEncoder(this.eglContext, this.displaySurface);
        this.started = this.displayWindow.createSurface();
        if (!this.started) {
            if (this.eglContext != null) {
                this.eglContext.release();
                this.eglContext = null;
            }
            this.signalEncoder();
            return;
        }
        if (this.cameraLayer == null) {
		    CameraLayer extCameraLayer;
		    if(forceCamera1080P){
		        int  camW,camH;
		        // A portrait pad (width less than height) gets a 1080x1920 camera layer; any other
		        // shape gets 1920x1080.
		        if(padWidth<padHeight){
	                camW=1080;camH=1920;
                }else{
		            camW=1920;camH=1080;
                }
                LSOLog.w("force cameraLayer Size is "+camW+" x "+camH);
		        extCameraLayer=new CameraLayer(context, cameraFrontFacing, camW, camH, cameraFilter, DrawPadUpdateMode.AUTO_FLUSH);
            }else{
                extCameraLayer=new CameraLayer(context, cameraFrontFacing, padWidth, padHeight, cameraFilter, DrawPadUpdateMode.AUTO_FLUSH);
            }
			this.cameraLayer = extCameraLayer;
        }

        this.cameraLayer.setOrientation(this.encodeFrameRate, this.fullScreen);

        this.frameCount = 0;
        // The display context must be current before the viewport and GL state are set and the
        // camera effect is initialised.
        this.displayWindow.makeCurrent();
		EglHelper.setViewport(this.padWidth, this.padHeight);
		EglHelper.resetState();
		GlHelper.init(0.0F, 1.0F);

        try {
			this.cameraLayer.initEffect();
        } catch (Exception e) {
			if (this.eglContext != null) {
				this.eglContext.release();
				this.eglContext = null;
			}
			if (this.cameraLayer != null) {
				this.cameraLayer.release();
				this.cameraLayer = null;
			}

            this.started = false;
            this.signalEncoder();

            return;
        }

        // A camera that does not preview is treated like a setup failure.
        if (!this.cameraLayer.isPreviewing()) {

            if (this.eglContext != null) {
				this.eglContext.release();
                this.eglContext = null;
            }

            if (this.cameraLayer != null) {
				this.cameraLayer.release();

                this.cameraLayer = null;
            }

            this.started = false;
            this.signalEncoder();

			LSOLog.e("camera open error... not preview");
			return;
        }

		// The camera layer is attached before any queued layer, so it becomes the first layer in
		// the list.
		attachLayer(this.cameraLayer);

        this.running = true;
        // Signals that setup has succeeded, so startDrawPad returns with started true.
        this.signalEncoder();

        LayerShader.initLayer();
        while (this.running) {
			runPendingTasks();

			flushPendingLayers();
			// A segment stop request becomes exactly one stop thread, guarded by
			// cancelThreadRunning.
			synchronized (this.segmentLock) {
                if (this.segmentFinishing && !this.cancelThreadRunning) {
                    this.cancelThreadRunning = true;
					this.cancelThread = new Thread(new EncoderStopRunnable(this));
                    this.cancelThread.start();
                }
            }
			// Draws the preview to the display surface every iteration unless refresh is paused.
			drawEncoderFrame();
            // prepare yuvEncoder surface here
			if (this.encoderEnabled && !isRecordPaused()) {
                if (this.encoderWindow == null && !this.startThreadRunning) {
                    this.startThreadRunning = true;
					this.encoderStartThread = new Thread(new EncoderStartRunnable(this));
                    this.encoderStartThread.start();
                }
				synchronized (this.frameLock) {
					// A frame is encoded only after a tick request, with refresh running and no
					// encoder start pending.
					if (this.frameRequested && !isRefreshPaused() && !this.startThreadRunning) {

						if (this.cameraLayer != null && this.cameraLayer.isFrameReady()) {
							if (this.encoderWindow != null) {
								long currentNs;
								if (this.micLine != null) {
									// 时间戳以麦克风已采集的音频为准
									if (!this.micLine.isStarted()) {
										this.micLine.startRecording();
										currentNs = 0;
										lastTimeUs = -1;
									} else if (!this.micLine.paused) {
										// Adds the nanoseconds elapsed since micLine.timestamp to
										// micLine.firstTimestamp scaled by a fixed factor.
										currentNs = (long) (this.micLine.firstTimestamp * 23219956.0F + (System.nanoTime() - this.micLine.timestamp));
									} else {
										this.micLine.resumeRecording();
										currentNs = 0;
									}
								} else if (this.audioLine == null) {
									// 无声音时按帧率计算时间戳, 帧率无效时按25帧
									currentNs = (this.encodeFrameRate <= 0 ? this.frameCount * 1000000L / 25L : this.frameCount * 1000000L / this.encodeFrameRate) * 1000L;
                                    ++this.frameCount;
                                } else if (!this.audioLine.isRecording()) {
									this.audioLine.start();
									currentNs = 0;
									lastTimeUs = -1;
									audioStartUs = this.audioLine.startTimeUs;
                                    this.pausedTotalUs = 0L;
                                } else {
                                    if (this.audioStartUs < 0L) {
										this.audioStartUs = this.audioLine.startTimeUs;
                                    }

									if (audioStartUs > 0L) {
                                        // 距声音开始的时间, 减去暂停的时长
                                        currentNs = System.currentTimeMillis() * 1000L - this.audioStartUs - this.pausedTotalUs;
                                        currentNs *= 1000L;
										if (extraAudioOffsetUs != 0) {
											currentNs += extraAudioOffsetUs * 1000L;
										}
										// Once the music feeder stops playing, the loop ends,
										// which finishes recording.
										if (this.musicMixer != null && !this.musicMixer.isPlaying()) {
                                            this.running = false;
                                        }
                                    } else {
										this.audioStartUs = this.audioLine.startTimeUs;
                                        LSOLog.w("audio play is too slow. drop this frame");
                                        currentNs = 0L;
                                    }
                                }
                                long sampleTimeStamp;
								// The raw timestamp goes through the speed scaler while one
								// exists.
								if (this.timeScaler != null) {
									sampleTimeStamp = this.timeScaler.adjust(currentNs);
								} else {
                                    sampleTimeStamp = currentNs;
                                }

								this.currentTimeUs = sampleTimeStamp;
								
                                // Timestamps must rise strictly; a frame whose time equals or
                                // precedes the last encoded one is logged and skipped.
                                if (this.currentTimeUs > this.lastTimeUs) {
									// Switches to the encoder surface and viewport, updates encode
									// time and timed tasks with the timestamp divided by 1000, and
									// draws every layer into the frame.
									this.encoderWindow.makeCurrent();
									EglHelper.setViewport(encodeWidth, encodeHeight);
                                    LayerShader.buildLayer(0.0F, 0.0F, 0.0F, 0.0F, 1);
									updateEncodeTime(this.currentTimeUs / 1000);
									runTimedTasks(this.currentTimeUs / 1000);
                                    this.refreshLayers(true);
                                    LayerShader.destoryLayer();
										this.yuvEncoder.drainFrame();

									this.lastTimeUs = this.currentTimeUs;
									this.encoderWindow.setPresentationTime(this.currentTimeUs);
									this.encoderWindow.swapBuffers();





									// Restores the display context so the next preview pass draws
									// to the screen.
									this.displayWindow.makeCurrent();
                                    EglHelper.setViewport(this.padWidth, this.padHeight);
                                } else {
                                    LSOLog.e("yuvEncoder error; drop this frame!! current TimeStamp (NS):" + this.currentTimeUs + " last :" + lastTimeUs);
                                }
                            } else {
                                LSOLog.e("yuvEncoder error; drop this frame!! current TimeStamp (NS):" + this.currentTimeUs + " last :" + lastTimeUs);
                            }

							// The request is cleared only when the camera had a frame ready;
							// otherwise it stays set and the next iteration tries again.
							this.frameRequested = false;
                        }

						if (this.running) {
							this.postProgress(this.currentTimeUs / 1000L);
                        }
					}
				}
            } else if (this.encoderWindow != null && this.micLine != null && !this.micLine.paused) {
				this.micLine.pauseRecording();
            }

			// A second flush applies changes queued during the encode pass before the 1 ms sleep.
			this.flushPendingLayers();
            PadUtils.sleep(1);
        }

        // Shutdown order: drain the muxer, release the encoder and audio, release the layers and
        // the base pad, release the display and EGL, then wait for any stop thread before merging.
        if (this.yuvEncoder != null) {
			this.yuvEncoder.drainFrame();
        }
        LayerShader.releaseLayer();
        this.running = false;
		this.releaseEncoder();
		this.releaseLayers();
		super.release();

        if (this.displayWindow != null) {
			this.displayWindow.release();
            this.displayWindow = null;
        }
        if (this.eglContext != null) {
			this.eglContext.release();
            this.eglContext = null;
        }
		this.joinCancelThread();

		// The merge runs only when video went to a temporary file, an audio path was recorded and
		// no segment is active; the temporary file is deleted afterwards.
		if (this.currentSegmentPath != null && this.lastMusicPath != null && !this.segmentActive) {
            this.stoppingSegment = true;
			this.mergeAudioVideo(this.currentSegmentPath, this.lastMusicPath, this.outputPath);
            TempFileNamer.deleteFile(this.currentSegmentPath);
            this.stoppingSegment = false;
        }

        this.displaySurface = null;
        this.encoderEnabled = false;
        this.cameraLayer = null;

        // loopEnded is set before the final signal, so releaseDrawPad knows that this signal ends
        // its wait.
        this.loopEnded = true;
        this.signalEncoder();
		this.notifyCompleted();
    }

    private void drawEncoderFrame() {
        // Draws the preview to the display surface; despite the name, it never touches the encoder
        // window.
        if (this.displayWindow != null && !this.isRefreshPaused()) {

            this.displayWindow.makeCurrent();
            EglHelper.setViewport(this.padWidth, this.padHeight);
            // If the shader layer cannot be built, the frame is skipped and the failure is
            // reported as -105.
            if (!LayerShader.buildLayer(0.0F, 0.0F, 0.0F, 0.0F, 1)) {
				this.setRecordingFailed(-105);
                return;
            }

			synchronized (layerList) {
				for (Layer layer : layerList) {
                    layer.runAnimations();
                }
			}

			// Preview time counts microseconds since lastRecordTimeMs: 250 ms after the reset it
			// is 250,000; the first call, or one after resetRecordTime, restarts it at 0.
			if (lastRecordTimeMs != 0 && !resetRecordTime) {
				updatePreviewTime((System.currentTimeMillis() - lastRecordTimeMs) * 1000);
			} else {
				updatePreviewTime(0);
				lastRecordTimeMs = System.currentTimeMillis();
				resetRecordTime = false;
			}

			for (Layer layer : layerList) {
                layer.setCurrentTimeUs(currentTimeUs / 1000);
            }
			refreshLayers(false);

			LayerShader.destoryLayer();
			// The frame callback runs while the frame is still current, before the swap.
			if (hasFrameCallback())
				runFrameCallback();
            this.displayWindow.setPresentationTime(currentTimeUs);
            this.displayWindow.swapBuffers();
        }

    }

    private void flushPendingLayers() {
        // Removals run first, in reverse order, and each layer is detached and released; a pending
        // remove-all then clears the remaining layers.
        synchronized (pendingRemoveLayers) {
            for (int i = pendingRemoveLayers.size() - 1; i >= 0; i--) {
                Layer layer = (Layer) pendingRemoveLayers.get(i);
				detachLayer(layer);
                layer.release();
                pendingRemoveLayers.remove(i);
            }
            pendingRemoveLayers.clear();
            if (removeAllPending) {
				clearLayers();
                removeAllPending = false;
            }
        }

        // Queued layers are initialised here on the GL thread and attached in the order they were
        // added.
        synchronized (pendingAddLayers) {
            if (pendingAddLayers.size() > 0) {
                for (int i = 0; i < pendingAddLayers.size(); i++) {
                    Layer layer = (Layer) pendingAddLayers.get(i);

                    layer.initEffect();
					attachLayer(layer);
                }
                pendingAddLayers.clear();
            }
        }

        // Reorders apply as back, then front, then position change; each pending slot holds only
        // the most recent request.
        synchronized (layerLock) {
            if (bringToBackLayer != null) {
				moveToBack(bringToBackLayer);
                bringToBackLayer = null;
            }
            if (bringToFrontLayer != null) {
				moveToFront(bringToFrontLayer);
                bringToFrontLayer = null;
            }

            if (pendingLayerPosition != null) {
				applyLayerPosition(pendingLayerPosition);
                pendingLayerPosition = null;
            }

        }

        // A pending filter switch is applied once, and then every pending field is cleared.
        synchronized (switchLock) {
            if (pendingSwitchLayer != null && pendingSwitchType > 0) {

                if (pendingSwitchType == 1) {
                    pendingSwitchLayer.setFilter(pendingFilter);
                } else {
                    pendingSwitchLayer.setFilterList(pendingFilterList);
                }
                pendingSwitchType = 0;
                pendingSwitchLayer = null;
                pendingFilterList = null;
                pendingFilter = null;
            }
        }


        // Every attached layer gets its per-frame start hook and its queued property changes
        // applied before drawing.
        synchronized (layerList) {
            for (Layer layer : layerList) {
                layer.onFrameStart();
                layer.applyPendingChanges();
            }
        }

    }

    private void releaseLayers() {
        // Releases queued additions that were never attached, then queued removals, then every
        // attached layer, each list in reverse order.
        if (pendingAddLayers.size() > 0) {
            for (int i = pendingAddLayers.size() - 1; i >= 0; i--) {
                Layer layer = (Layer) pendingAddLayers.get(i);

                layer.release();
                pendingAddLayers.remove(i);
            }
            pendingAddLayers.clear();
        }
        if (pendingRemoveLayers.size() > 0) {
            for (int i = pendingRemoveLayers.size() - 1; i >= 0; i--) {
                Layer layer = (Layer) pendingRemoveLayers.get(i);

                layer.release();
                pendingRemoveLayers.remove(i);
            }
            pendingRemoveLayers.clear();
        }

        if (layerList.size() > 0) {
            for (int i = layerList.size() - 1; i >= 0; i--) {
                Layer layer = layerList.get(i);

                layer.release();
                layerList.remove(i);
            }
            layerList.clear();
        }

    }

    /**
     * signaled is cleared by the caller before it makes its request. While the encoder runs, this
     * waits in 5 s slices until signalled, or until a wakeup sees stoppingSegment. Otherwise it
     * waits once, for at most 5 s, unless already signalled.
     */
    private void waitForEncoder() {
        synchronized (waitLock) {
            if (encoderRunning) {
                // The loop keeps waiting through 5 s timeouts and spurious wakeups until signaled
                // is set.
                while (!signaled) {
                    try {
                        waitLock.wait(5000);
                        if (stoppingSegment) {
                            break;
                        }
                    } catch (InterruptedException e) {
                        LSOLog.e("DrawPadCamera wait out.", e);
                    }
                }
            } else {
                try {
                    if (!signaled) {
                        waitLock.wait(5000);
                    }
                } catch (InterruptedException e) {
                    LSOLog.e("DrawPadCamera wait out.", e);
                }
            }
        }
    }

    final void signalEncoder() {
        synchronized (waitLock) {
            // The flag is set under the lock before notify, so a waiter that has not yet started
            // waiting sees it and skips the wait; notify wakes only one waiter.
            signaled = true;
            waitLock.notify();
        }
    }

    @Override
    public void run() {
        // Any exception from the loop ends it: the flags are set and the caller is signalled, so
        // startDrawPad or releaseDrawPad does not hang, and -101 is reported.
        try {
            this.runDrawLoop();
        } catch (Exception e) {
            this.running = false;
            this.loopEnded = true;
            this.signalEncoder();
            e.printStackTrace();
			setRecordingFailed(-101);
            LSOLog.e("DrawPad run is error!!!");
        }
    }

    @Override
    public DataLayer addDataLayer(int width, int height) {
		DataLayer dataLayer = new DataLayer(width, height, this.padWidth, padHeight, null, this.updateMode);
        // On the draw thread the layer is initialised and attached at once; from any other thread
        // it is queued for the next flush, and in both cases the layer is returned immediately.
        if (isDrawThread()) {
            dataLayer.initEffect();
			attachLayer(dataLayer);
        } else {
            synchronized (this.pendingAddLayers) {
                this.pendingAddLayers.add(dataLayer);
            }
            dataLayer.prepareDraw();
        }
        return dataLayer;
    }

    public VideoLayer addVideoLayer(int w, int h, LanSongFilter filter) {
        // Unlike the view, canvas, gif, YUV and MV variants, this method does not require the pad
        // to be running; a layer added before start is attached at the first flush.
        VideoLayer videoLayer = new VideoLayer(this.context, null, null, w, h, this.padWidth, padHeight, filter, this.updateMode);
        if (isDrawThread()) {
            videoLayer.initEffect();
			attachLayer(videoLayer);
        } else {
            synchronized (this.pendingAddLayers) {
                this.pendingAddLayers.add(videoLayer);
            }
            videoLayer.prepareDraw();
        }
        return videoLayer;
    }

    @Override
    public BitmapLayer addBitmapLayer(Bitmap bitmap, LanSongFilter filter) {
        BitmapLayer bitmapLayer = new BitmapLayer(bitmap, this.padWidth, padHeight, filter, this.updateMode);
        if (isDrawThread()) {
            bitmapLayer.initEffect();
			attachLayer(bitmapLayer);
        } else {
            synchronized (this.pendingAddLayers) {
                this.pendingAddLayers.add(bitmapLayer);
            }
            bitmapLayer.prepareDraw();
        }
        return bitmapLayer;
    }

    public ViewLayer addViewLayer() {
        // Returns null when the pad is not running.
        if (running) {
            ViewLayer canvasLayer = new ViewLayer(this.padWidth, padHeight, null, this.updateMode);
            if (isDrawThread()) {
                canvasLayer.initEffect();
				attachLayer(canvasLayer);
            } else {
                synchronized (this.pendingAddLayers) {
                    this.pendingAddLayers.add(canvasLayer);
                }
                canvasLayer.prepareDraw();
            }
            return canvasLayer;
        } else {
            LSOLog.e("DrawPad is not running . add ViewLayer error!");
            return null;
        }
    }

    @Override
    public CanvasLayer addCanvasLayer() {
        if (running) {
            CanvasLayer canvasLayer = new CanvasLayer(this.padWidth, padHeight, null, this.updateMode);
            if (isDrawThread()) {
                canvasLayer.initEffect();
				attachLayer(canvasLayer);
            } else {
                synchronized (this.pendingAddLayers) {
                    this.pendingAddLayers.add(canvasLayer);
                }
                canvasLayer.prepareDraw();
            }
            return canvasLayer;
        } else {
            return null;
        }
    }

    public GifLayer addGifLayer(String path) {
        // Returns null when the pad is not running, as do the other gif, YUV and MV variants.
        if (running) {
            GifLayer gifLayer = new GifLayer(path, this.padWidth, padHeight, null, this.updateMode);
            if (isDrawThread()) {
                gifLayer.initEffect();
				attachLayer(gifLayer);
            } else {
                synchronized (this.pendingAddLayers) {
                    this.pendingAddLayers.add(gifLayer);
                }
                gifLayer.prepareDraw();
            }
            return gifLayer;
        } else {
            return null;
        }
    }

    public GifLayer addGifLayer(int rawid) {
        if (running) {
            GifLayer gifLayer = new GifLayer(this.context, rawid, this.padWidth, padHeight, null, this.updateMode);
            if (isDrawThread()) {
                gifLayer.initEffect();
				attachLayer(gifLayer);
            } else {
                synchronized (this.pendingAddLayers) {
                    this.pendingAddLayers.add(gifLayer);
                }
                gifLayer.prepareDraw();
            }
            return gifLayer;
        } else {
            return null;
        }
    }

    public YUVLayer addYUVLayer(int width, int height) {
        if (running) {
            YUVLayer yuvLayer = new YUVLayer(this.context, width, height, this.padWidth, padHeight, null, this.updateMode);
            if (isDrawThread()) {
                yuvLayer.initEffect();
				attachLayer(yuvLayer);
            } else {
                synchronized (this.pendingAddLayers) {
                    this.pendingAddLayers.add(yuvLayer);
                }
                yuvLayer.prepareDraw();
            }
            return yuvLayer;
        } else {
            return null;
        }
    }


    public MVLayer addMVLayer(String path,String cahme) {
   	  // Same queue-or-attach rule as the other add methods; it logs an error and returns null when
   	  // the pad is not running.
   	  if(running){
           MVLayer mvLayer=new MVLayer(path,cahme,false,false,padWidth,padHeight,this.updateMode);
           if(isDrawThread()){
        	   mvLayer.initEffect();
        	    attachLayer(mvLayer);
           }else{
               synchronized(this.pendingAddLayers){
                   this.pendingAddLayers.add(mvLayer);
	           }
               mvLayer.prepareDraw();
           }
       return mvLayer;
   	   }else{
        LSOLog.e("add MVLayer error!");
   		return null;
   	   }
    }

    public boolean addCustemLayer(Layer layer) {
        // Returns true in every case; the layer is attached now or at the next flush.
        if (isDrawThread()) {
            layer.initEffect();
			attachLayer(layer);
        } else {
            synchronized (this.pendingAddLayers) {
                this.pendingAddLayers.add(layer);
            }
            layer.prepareDraw();
        }
        return true;
    }

    @Override
    public void setUpdateMode(DrawPadUpdateMode mode, int fps) {
        // The requested mode is ignored, so new layers always use AUTO_FLUSH.
        LSOLog.e("setUpdateMode is not used");
    }

    @Override
    public void setEditModeVideo(boolean mode) {
        editMode = mode;
    }

    @Override
    public boolean startDrawPad() {
        // The flags are cleared before the thread starts, so a stale signal cannot end the wait; a
        // second call while running returns the earlier result.
        if (!this.running) {
            this.setRunningState(true);
            signaled = false;
            loopEnded = false;
            (new Thread(this)).start();
            this.waitForEncoder();
        }
        return this.started;
    }

    @Override
    public void pauseRecordDrawPad() {
        super.pauseRecordDrawPad();

        if (musicMixer != null) {
			musicMixer.pause();
        }
        // The pause start is taken as wall-clock microseconds, so resume can measure the gap.
        this.pauseStartUs = System.currentTimeMillis() * 1000L;
    }

    @Override
    public void resumeRecordDrawPad() {
        super.resumeRecordDrawPad();
        if (musicMixer != null) {
			musicMixer.play();
        }
        if (this.audioLine != null) {
			this.audioLine.updateTimestamp();
        }

        // Example: paused at 5,000,000 µs and resumed at 7,000,000 µs adds 2,000,000 µs to
        // pausedTotalUs, so audio-based timestamps skip the pause.
        long pauseInterval = System.currentTimeMillis() * 1000L - this.pauseStartUs;
        this.pausedTotalUs += pauseInterval;
    }

    @Override
    public void release() {
        this.releaseDrawPad();
    }

    @Override
    public void releaseDrawPad() {
		// Turning music mixing off first makes releaseEncoder stop the audio line and keep its
		// path for the merge, rather than just pausing the music.
		this.joinStartThread();
		this.musicMixing = false;
        if (this.running) {
            signaled = false;
            this.running = false;

			this.setRunningState(false);
			this.joinCancelThread();
			// The stop thread signals too; only the loop's last signal may end this wait.
			synchronized (waitLock) {
				if (!loopEnded) {
					signaled = false;
				}
			}
			// Pausing record and refresh stops the encode and preview passes while the loop winds
			// down.
			this.pauseRecordDrawPad();
			this.pauseRefreshDrawPad();
            this.waitForEncoder();
        }

        this.padRunning = false;
        this.running = false;
        // The segment flag is cleared only after the wait, so the merge decision in the loop has
        // already been made.
        this.segmentActive = false;
		DrawPadResources.release();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (this.running) {
            this.running = false;
        }
        this.running = false;
    }

    public MicLine setRecordMic(boolean enabled) {
        this.micEnabled = enabled;
        // Enabling the microphone drops any extra audio line; in both cases a new MicLine replaces
        // the old one and is returned.
        if (micEnabled && audioLine != null) {
			audioLine.release();

            audioLine = null;

        }

        if (this.micLine != null) {
			this.micLine.release();

            this.micLine = null;
        }

		micLine = new MicLine();
		return micLine;
    }

	public MicLine getMicLine() {
		return micLine;
	}

	public AudioLine setRecordExtraPcm(boolean canUse, int chanel, int samplerate, int bitrate) {
		// When canUse is false, nothing changes and null is returned; otherwise the microphone is
		// disabled and any audio line is replaced, with no music feeder.
		if (canUse) {
			synchronized (audioLock) {
				if (this.micEnabled) {
					this.micEnabled = false;
					if (this.micLine != null) {
						this.micLine.release();
						this.micLine = null;
					}
				}

				if (this.audioLine != null) {
					this.audioLine.release();
					this.audioLine = null;
				}
				this.audioLine = new AudioLine(chanel, samplerate, bitrate);
				this.audioLine.prepare();
				return this.audioLine;
			}
		}
		return null;
	}

	public String getMusicRecordPath() {
		// Returns the live audio line's output while one exists, otherwise the path kept when it
		// was stopped.
		if (this.audioLine != null) {
			return this.audioLine.getOutputPath();
		} else {
			return this.lastMusicPath;
		}
	}

	public AudioLine getAudioLine() {
		return this.audioLine;
	}

    public AudioLine setRecordExtraMp3(String mp3Path) {
        return setRecordExtraMp3(mp3Path, 0L);
    }

    /**
     * 将参数的声音文件在绘制视频的同时也进行录制。
     */
    public AudioLine setRecordExtraMp3(String mp3Path, long startUS) {
        BoxMediaInfo musicInfo = new BoxMediaInfo(mp3Path);
        // Only a file that probes successfully and has an audio track is accepted; otherwise null
        // is returned and nothing changes.
        if (musicInfo.prepare() && musicInfo.hasAudio()) {

            synchronized (this.audioLock) {
                if (this.micEnabled) {
                    this.micEnabled = false;
                    if (this.micLine != null) {
                        this.micLine.release();
                        this.micLine = null;
                    }
                }

                // An existing audio line is kept as it is, with no new music feeder, and returned.
                if (this.audioLine == null) {
                    this.audioLine = new AudioLine(musicInfo.aChannels, musicInfo.aSampleRate, musicInfo.aBitRate);
                    this.audioLine.prepare();

                    this.musicMixer = new MusicFeeder(mp3Path, this.audioLine);
                    this.musicMixer.prepare();
                }

                // A zero start leaves any earlier offset in place.
                if (startUS != 0) {
                    extraAudioOffsetUs = startUS;
                }

                return this.audioLine;
            }
        }
        return null;
    }

    @Override
    public void stopDrawPad() {
        this.releaseDrawPad();
    }

    /**
     * 开始分段录制
     */
    public void segmentStart()

    {
        // The segment flag makes the next encoder write straight to outputPath.
        this.segmentActive = true;

        // A previous segment stop must finish before a new segment begins.
        if (cancelThreadRunning && cancelThread != null) {
            LSOLog.w("WARNNING:: warting for yuvEncoder cancel...");
			this.joinCancelThread();
        }

        this.currentSegmentPath = TempFileNamer.newVideoPath();
        // Clearing the audio path keeps the end-of-loop merge from using audio recorded in an
        // earlier segment.
        this.lastMusicPath = null;//后续使用这个来判断是否用于编码了.
        this.segmentFinishing = false;

        if (this.timeScaler != null) {
			this.timeScaler.reset();
        }
        // Resetting the last time lets the first frame of the new segment, stamped from 0, be
        // encoded.
        this.lastTimeUs = -1;

        // With no encoder running, a frame request is preset so the first tick after the encoder
        // starts is not needed to begin encoding.
        if (this.yuvEncoder == null && this.encoderWindow == null) {
			this.setStarted(false);
            frameRequested = true;
        }

    }

    /**
     * 停止分段录制;
     * 当存在声音文件时,会在此时进行混合;
     * 可以进行MP3 混音.
     */
    public String segmentStop() {
        this.joinStartThread();
        // Blocking stop: signaled is cleared before the request, and the call waits for the stop
        // thread or the loop to signal.
        signaled = false;
        this.segmentActive = true;
		this.setStarted(true);
        // Returns null when no encoder is running; the flag under segmentLock makes the loop start
        // the stop thread, and music mixing is turned off.
        if (this.yuvEncoder != null && this.encoderWindow != null) {
            synchronized (this.segmentLock) {
                if (audioLine != null) {
                    this.musicMixing = false;
                }
                this.segmentFinishing = true;
            }

			synchronized (this.audioLock) {
                if (this.micLine != null) {
					this.micLine.stopRecording();
					this.micLine.release();
                    this.micLine = null;
                }
            }
            waitForEncoder();

            return this.outputPath;
        } else {
            return null;

        }
    }

    /**
     * 停止分段录制;
     * 当存在声音文件时,会在此时进行混合;
     * 可以进行MP3 混音.
     *
     * @param withMusic 是否和MP3混合.
     */
    public String segmentStop(boolean withMusic) {
		// Non-blocking stop: it neither clears signaled nor waits, and withMusic decides whether
		// the music keeps playing into the next segment.
		this.joinStartThread();
		this.setStarted(true);
        this.segmentActive = true;
        if (this.yuvEncoder != null && this.encoderWindow != null) {
            synchronized (this.audioLock) {
                if (this.micLine != null) {
					this.micLine.stopRecording();
					this.micLine.release();
                    this.micLine = null;
                }
            }

            synchronized (this.segmentLock) {
                if (this.audioLine != null) {
                    this.musicMixing = withMusic;
                }
                this.segmentFinishing = true;
            }

            return this.outputPath;
        }
        return null;
    }

    /**
     * 停止分段录制;
     * 当存在声音文件时,会在此时进行混合;
     * 可以进行MP3 混音.
     * 异步方式.等待最终的编码线程中来进行.
     */
    public void segmentStopAsync() {
        // Like segmentStop, but it returns without waiting; the music is never carried into the
        // next segment.
        if (startThreadRunning && encoderStartThread != null) {
            LSOLog.w("WARNNING: waiting yuvEncoder started");
			joinStartThread();
        }

        this.segmentActive = true;
        this.setStarted(true);
        if (this.yuvEncoder != null && this.encoderWindow != null) {
            synchronized (this.segmentLock) {
                if (audioLine != null) {
                    this.musicMixing = false;
                }
                this.segmentFinishing = true;
            }

            synchronized (this.audioLock) {
                if (this.micLine != null) {
					this.micLine.stopRecording();
					this.micLine.release();

                    this.micLine = null;
                }
            }


        }
    }

    /**
     * Stop segment Async.
     * 当存在声音文件时,会在此时进行混合;
     * 可以进行MP3 混音.
     * 异步方式.等待最终的编码线程中来进行.
     */
    public void segmentStopAsync(boolean withMusic) {
		// Same as segmentStop(boolean), but it returns nothing.
		this.joinStartThread();
		this.setStarted(true);
        this.segmentActive = true;
        if (this.yuvEncoder != null && this.encoderWindow != null) {
            synchronized (this.audioLock) {
                if (this.micLine != null) {
					this.micLine.stopRecording();
					this.micLine.release();
                    this.micLine = null;
                }
            }

            synchronized (this.segmentLock) {
                if (this.audioLine != null) {
                    this.musicMixing = withMusic;
                }
                this.segmentFinishing = true;
            }
        }
    }

    public void changeLayerLayPosition(Layer layer, int newPos) {
        synchronized (this.layerLock) {
			// Only the most recent reorder request survives until the next flush; an earlier
			// pending one is overwritten.
			this.pendingLayerPosition = new LayerPositionChange(layer, newPos);
        }
    }

    public void swapTwoLayerPosition(Layer layer1, Layer layer2) {
        synchronized (this.layerLock) {
            this.pendingLayerPosition = new LayerPositionChange(layer1, layer2);
        }
    }

    public void bringToFront(Layer layer) {
        synchronized (this.layerLock) {
            // Applied at the next flush, after any pending move to back.
            this.bringToFrontLayer = layer;
        }
    }

    public void bringToBack(Layer layer) {
        synchronized (this.layerLock) {
            this.bringToBackLayer = layer;
        }
    }

    public boolean isRunning() {
        return this.running;
    }

    @Override
    protected final void drawAllLayers() {
        // Each layer draws with its transform turned on only for its own draw call.
        for (Layer layer : layerList) {
            layer.enableTransform();
            layer.drawFrame();
            layer.disableTransform();
        }
    }

    public CameraLayer getCameraLayer() {
        return this.cameraLayer;
    }

    @Override
    public void removeAllLayer() {
        synchronized (this.pendingRemoveLayers) {
            // Deferred: the next flush clears all layers after the individual removals.
            this.removeAllPending = true;
        }
    }

    /**
     * Remove Layer
     * <p>
     * 添加需要删除的图层对象，延时删除
     */
    @Override
    public void removeLayer(Layer layer) {
        if (layer != null) {
			// A null layer is ignored; the layer is marked ended at once, but released on the draw
			// thread at the next flush.
			layer.setEnded();

            synchronized (this.pendingRemoveLayers) {
                this.pendingRemoveLayers.add(layer);
            }
        }
    }

    /**
     * 切换滤镜
     *
     * @param layer  要切换滤镜的图层对象.
     * @param filter 新的滤镜对象.
     */
    public boolean switchFilterTo(Layer layer, LanSongFilter filter) {
        // Returns false for a null layer; only the last switch queued before a flush is applied.
        synchronized (this.switchLock) {
            if (layer != null) {
                this.pendingSwitchLayer = layer;
                this.pendingFilter = filter;
                this.pendingSwitchType = 1;
                return true;
            }
            return false;
        }
    }


    public void switchFilterList(Layer layer, ArrayList<LanSongFilter> filterList) {
        synchronized (this.switchLock) {
            // A null layer is ignored silently; the list replaces any filter switch still pending.
            if (layer != null) {
                this.pendingSwitchLayer = layer;
                this.pendingFilterList = filterList;
                this.pendingSwitchType = 2;
            }
        }
    }

    public void adjustEncodeSpeed(float adjust) {
        // Applies to the running scaler and microphone, and is stored for the next startEncoder.
        if (timeScaler != null) {
			this.timeScaler.setSpeed(adjust);
        }
        if (this.micLine != null) {
			this.micLine.setSampleSpeed(adjust);
        }
        this.encodeSpeed = adjust;
    }
}

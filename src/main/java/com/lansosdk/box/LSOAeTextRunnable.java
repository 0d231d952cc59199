/*
 * Renders an After Effects style drawable frame by frame on its own thread, either to a preview
 * Surface or, in export mode, into an encoded video file with optional audio muxed in. The public
 * start methods clear ready, launch a thread on run and block in awaitReady. The worker calls
 * signalReady after setup, on failure and at the end. run takes the frame rate and size from the
 * drawable, then calls runPreview or runExport. Preview paces frames by sleeping, while export
 * renders as fast as the encoder drains. The fields running, exporting, cancelled and exportMode
 * are the control shared between threads.
 */
package com.lansosdk.box;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

import com.lansosdk.LanSongAe.LSOAeDrawable;
import com.lansosdk.LanSongAe.AeDrawable;

import java.util.ArrayList;
import java.util.List;

public class LSOAeTextRunnable extends DrawPad implements Runnable {

    /**
     * Monitor for the ready handshake between the calling thread and the worker.
     */
    private final Object runLock = new Object();
    public String exportDstPath;
    /**
     * 当前帧数
     */
    private int currentFrame;
    private volatile boolean ready = false;
    private boolean started = false;
    private boolean running = false;
    private boolean cancelled = false;
    private int width = 0;
    private int height = 0;
    /**
     * Holds the value from DrawPadUtil.computeBitRate, which is passed to the encoder's prepare.
     */
    private int bufferSize = 0;
    /**
     * Count of frames timestamped so far; nextFramePts turns it into microseconds.
     */
    private long frameIndex = 0L;
    private long timeOffset;
    /**
     * Preview sleep target, recomputed in run as 1000 / frameRate.
     */
    private long frameIntervalMs = 40L;
    private Surface surface = null;
    private MediaPlayer audioPlayer;
    private String mainAudioPath = null;
    private String layerAudioPath = null;
    private float mainVolume = 1.0f;
    private float layerVolume = 1.0f;
    private final Object frameCountLock = new Object();
    private long elapsedUs = 0L;
    private int frameRate;
    /**
     * Layer list kept so that export can build a fresh renderer.
     */
    private List aeLayers;
    private AeDrawable aeDrawable;
    private AeRenderer renderer;
    /**
     * eglCore and eglWindow serve preview only; export renders through encoder.
     */
    private SurfaceBuffer eglCore;
    private VideoEncoder eglWindow;
    private VideoExecutor encoder;
    private int submittedFrames;
    private int encodedFrames;
    private boolean exporting;
    private String mixedAudioPath;
    private AudioPad audioPad = null;
    /**
     * Temporary file the encoder writes video to when main audio exists; muxing then combines it
     * with audio into exportDstPath.
     */
    private String exportAudioPath = null;
    private boolean exportMode;
    private boolean released = false;
    private boolean failed = false;
    /**
     * Cached by getDurationUS; -1 until first computed.
     */
    private long durationUs = -1;
    private long audioStartUs = -1L;
    private long audioEndUs = -1L;

    public LSOAeTextRunnable(Context context) {
        super(context);
    }

    /**
     * Builds an argument list for BoxVideoEditor with both inputs, both codecs set to copy so
     * nothing is re-encoded, and -y to overwrite dstPath. Returns the editor's result code, which
     * the callers here ignore.
     */
    private static int muxVideoAudio(String videoPath, String audioPath, String dstPath) {
        List arrayList = new ArrayList();
        arrayList.add("-i");
        arrayList.add(videoPath);
        arrayList.add("-i");
        arrayList.add(audioPath);
        arrayList.add("-vcodec");
        arrayList.add("copy");
        arrayList.add("-acodec");
        arrayList.add("copy");
        arrayList.add("-y");
        arrayList.add(dstPath);

        String[] strArr = new String[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            strArr[i] = (String) arrayList.get(i);
        }
        return new BoxVideoEditor().executeVideoEditor(strArr);
    }

    /**
     * For each frame this sets up the layer pass, advances and draws the renderer at ptsUs, tears
     * the pass down and reports progress. If setup fails, error -105 is reported and the frame is
     * skipped without drawing.
     */
    private void renderFrame(long ptsUs) {
        if (!LayerShader.buildLayer(0.0f, 0.0f, 0.0f, 0.0f, 3)) {
            notifyError(-105);
            return;
        }
        this.renderer.updateFrame(ptsUs);
        this.renderer.drawLayers();
        LayerShader.destoryLayer();
        notifyProgress(ptsUs);
    }

    private void runPreview() throws Exception {
        // When createSurface fails, the core is released and a signal is sent, so startDrawPad
        // returns with started false. The context is made current before RenderContext and the
        // renderer are initialised, because those make GL calls.
        this.eglCore = new SurfaceBuffer(1);
        Surface surface = this.surface;
        if (surface != null) {
            this.eglWindow = new VideoEncoder(this.eglCore, surface);
            this.started = this.eglWindow.createSurface();
            if (!this.started) {
                SurfaceBuffer core = this.eglCore;
                if (core != null) {
                    core.release();
                    this.eglCore = null;
                }
                signalReady();
                return;
            }
        }
        this.eglWindow.makeCurrent();
        RenderContext.setSize(this.width, this.height);
        RenderContext.init();
        LayerShader.initLayer();
        this.renderer.init();
        this.renderer.onPreviewStart();
        this.renderer.setScaledValue(this.drawPadWidth, this.drawPadHeight);
        MediaPlayer mediaPlayer = this.audioPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        this.running = true;
        this.started = true;
        // Signals before the loop, so startDrawPad returns once preview is running.
        signalReady();
        long lastRenderMs = 0;
        this.currentFrame = 0;
        while (!this.renderer.isEnd() && this.running) {
            long startMs = DrawPadUtil.currentTimeMs();
            long nextFramePts = nextFramePts();
            long ptsCostMs = DrawPadUtil.currentTimeMs() - startMs;
            // The sleep is the frame interval minus the time spent getting the pts and the
            // previous render time, with 2 ms of margin, floored at 0. Example: a 40 ms interval,
            // 1 ms for the pts and a 12 ms render give a 25 ms sleep.
            int sleepMs = (int) (this.frameIntervalMs - ptsCostMs - lastRenderMs) - 2;
            if (sleepMs <= 0) {
                sleepMs = 0;
            }
            DrawPadUtil.sleepMs(sleepMs);
            long renderStartMs = DrawPadUtil.currentTimeMs();
            renderFrame(nextFramePts);
            // Converts microsecond pts to the nanoseconds that the presentation time takes.
            this.eglWindow.setPresentationTime(nextFramePts * 1000);
            this.eglWindow.swapBuffers();
            lastRenderMs = DrawPadUtil.currentTimeMs() - renderStartMs;
            synchronized (this.frameCountLock) {
                this.currentFrame++;
            }
        }
        VideoEncoder videoEncoder = this.eglWindow;
        if (videoEncoder != null) {
            videoEncoder.release();
            this.eglWindow = null;
        }
        SurfaceBuffer core2 = this.eglCore;
        if (core2 != null) {
            core2.release();
            this.eglCore = null;
        }
        this.running = false;
        MediaPlayer mediaPlayer2 = this.audioPlayer;
        if (mediaPlayer2 != null) {
            mediaPlayer2.release();
            this.audioPlayer = null;
        }
        this.renderer.release();
        // startExport sets this during preview. Export then runs on this same thread after the
        // preview resources are freed.
        if (this.exportMode) {
            runExport();
        }
        super.release();
        notifyStopped();
        // Export reports completion itself, and a cancel suppresses the callback.
        if (!this.cancelled && !this.exportMode) {
            notifyCompleted();
        }
        // The final signal wakes a caller blocked in cancelDrawPad or releaseDrawPad.
        signalReady();
    }

    /**
     * Audio is mixed through AudioPad into a temporary file when the main audio is not .m4a or
     * when layer audio exists. With main audio, video goes to a temporary path and is then muxed
     * into exportDstPath; without it, video is written straight to exportDstPath. Without
     * exportDstPath, or if encoder prepare fails, started is false and only the final signal is
     * sent.
     */
    private void runExport() throws Exception {
        String dstPath = this.exportDstPath;
        if (dstPath != null) {
            String mainPath = this.mainAudioPath;
            if (mainPath != null && (!mainPath.endsWith(".m4a") || this.layerAudioPath != null)) {
                this.mixedAudioPath = FileUtil.createTempPath();
                this.audioPad = new AudioPad(this.context);
                this.audioPad.addMainAudio(this.mainAudioPath).setVolume(this.mainVolume);
                if (this.layerAudioPath != null) {
                    this.audioPad.addAudioLayer(this.layerAudioPath).setVolume(this.layerVolume);
                }
                this.audioPad.setOutput(new AudioDataSource(this.mixedAudioPath));
                this.audioPad.start();
            }
            this.encoder = new VideoExecutor();
            this.encoder.init();
            String videoPath = this.exportDstPath;
            if (this.mainAudioPath != null) {
                this.exportAudioPath = FileUtil.createTempPath();
                videoPath = this.exportAudioPath;
            }
            if (this.encoder.prepare(this.drawPadWidth, this.drawPadHeight, this.bufferSize, this.frameRate, videoPath)) {
                this.encoder.start();
                this.encoder.makeCurrent();
                this.started = true;
                this.exporting = true;
                // Signalled once the encoder is ready, so startExport returns before rendering
                // begins.
                signalReady();
                // Export restarts from frame 0 with a new renderer sized by the drawable and
                // resets all frame counters.
                this.aeDrawable.setFrame(0);
                AeDrawable drawable = this.aeDrawable;
                this.renderer = new AeRenderer(drawable, drawable.getWidth(), this.aeDrawable.getHeight(), this.aeLayers);
                RenderContext.setSize(this.drawPadWidth, this.drawPadHeight);
                RenderContext.init();
                this.renderer.init();
                this.renderer.setScaledValue(this.drawPadWidth, this.drawPadHeight);
                this.frameIndex = 0;
                this.submittedFrames = 0;
                this.encodedFrames = 0;
                // The loop ends at the renderer's end or when cancel or release clears exporting.
                // Draining the encoder before and after each frame keeps its output moving.
                while (!this.renderer.isEnd() && this.exporting) {
                    long nextFramePts = nextFramePts();
                    countEncodedFrame();
                    renderFrame(nextFramePts);
                    if (this.encoder != null) {
                        this.submittedFrames++;
                        notifyProgress(nextFramePts);
                        this.encoder.encodeFrame(nextFramePts);
                    }
                    countEncodedFrame();
                    synchronized (this.frameCountLock) {
                        this.currentFrame++;
                    }
                }
                VideoExecutor videoExecutor = this.encoder;
                if (videoExecutor != null) {
                    // Marks end of input before the encoder is released.
                    videoExecutor.signalEndOfInput();
                }
                this.exporting = false;
                this.renderer.release();
                VideoExecutor videoExecutor2 = this.encoder;
                if (videoExecutor2 != null) {
                    videoExecutor2.release();
                    this.encoder = null;
                }
                // audioPad is null when there is no main audio, in which case the video is already
                // at exportDstPath. It is also null when the main audio is .m4a with no layer
                // audio, which the next branch muxes directly.
                if (this.audioPad == null || this.exportAudioPath == null) {
                    String audioPath = this.mainAudioPath;
                    // The .m4a main audio is muxed directly; the caller's audio file is kept.
                    if (audioPath != null && audioPath.endsWith(".m4a")) {
                        muxVideoAudio(this.exportAudioPath, this.mainAudioPath, this.exportDstPath);
                        FileUtil.deleteFile(this.exportAudioPath);
                    }
                } else {
                    muxVideoAudio(this.exportAudioPath, this.mixedAudioPath, this.exportDstPath);
                }
                // Removes the temporary video and mixed audio; the caller's audio file is left in
                // place.
                FileUtil.deleteFile(this.exportAudioPath);
                FileUtil.deleteFile(this.mixedAudioPath);
                if (!this.cancelled) {
                    notifyCompleted();
                }
            } else {
                this.started = false;
            }
        } else {
            this.started = false;
        }
        signalReady();
    }

    /**
     * Counts one encoded frame each time drainEncoder returns a nonnegative value.
     */
    private void countEncodedFrame() {
        VideoExecutor videoExecutor = this.encoder;
        if (videoExecutor != null && videoExecutor.drainEncoder() >= 0) {
            this.encodedFrames++;
        }
    }

    /**
     * The renderer is advanced before the pts is computed from the frame index. For example, frame
     * 3 at 25 fps gives 3*1000000/25 = 120000. Returns -1 once the renderer is at its end.
     */
    private long nextFramePts() {
        long ptsUs;
        if (this.renderer.isEnd()) {
            ptsUs = -1;
        } else {
            this.renderer.advanceFrame();
            ptsUs = (this.frameIndex * 1000000) / ((long) this.frameRate);
            this.frameIndex++;
        }
        return ptsUs;
    }

    private void awaitReady() {
        // Callers clear the flag before starting the work they wait on. Interrupts are ignored.
        synchronized (this.runLock) {
            while (!this.ready) {
                try {
                    this.runLock.wait();
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * notify wakes a single waiter; each start, cancel or release call has one caller waiting.
     */
    private void signalReady() {
        synchronized (this.runLock) {
            this.ready = true;
            this.runLock.notify();
        }
    }

    /**
     * A path that does not exist is ignored. The four-argument version sets its paths without this
     * check, and layerPath may be null.
     */
    public void addAudioPath(String path) {
        if (FileUtil.fileExist(path)) {
            this.mainAudioPath = path;
        }
    }

    public void addAudioPath(String mainPath, float mainVolume, String layerPath, float layerVolume) {
        this.mainAudioPath = mainPath;
        this.layerAudioPath = layerPath;
        this.mainVolume = mainVolume;
        this.layerVolume = layerVolume;
    }

    /**
     * While preview or export runs, this clears the loop flag, marks the run as cancelled so no
     * completion callback fires, and waits for the worker's final signal. The audio player is
     * stopped and freed after that.
     */
    public void cancelDrawPad() {
        if (this.running) {
            this.ready = false;
            this.running = false;
            this.cancelled = true;
            awaitReady();
        } else if (this.exporting) {
            this.ready = false;
            this.cancelled = true;
            this.exporting = false;
            awaitReady();
        }
        MediaPlayer mediaPlayer = this.audioPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            this.audioPlayer.release();
            this.audioPlayer = null;
        }
        this.running = false;
    }

    @Override
    public void finalize() {
        release();
    }

    public int getCurrentFrame() {
        int frame;
        // Read under frameCountLock because the worker thread increments the count.
        synchronized (this.frameCountLock) {
            frame = this.currentFrame;
        }
        return frame;
    }

    /**
     * Needs a renderer from setDrawable. The duration is the source duration in milliseconds times
     * 1000, cached after the first call.
     */
    public long getDurationUS() {
        if (this.durationUs == -1) {
            this.durationUs = this.renderer.getSource().getDurationMs() * 1000;
        }
        return this.durationUs;
    }

    public boolean isExportMode() {
        return this.exportMode;
    }

    public boolean isRunning() {
        return this.running;
    }

    @Override
    public void releaseDrawPad() {
        // Same as cancelDrawPad except that cancelled is left unset, so completion is still
        // reported when preview ends.
        if (this.running) {
            this.ready = false;
            this.running = false;
            awaitReady();
        } else if (this.exporting) {
            this.ready = false;
            this.exporting = false;
            awaitReady();
        }
        MediaPlayer mediaPlayer = this.audioPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            this.audioPlayer.release();
            this.audioPlayer = null;
        }
        this.running = false;
    }

    @Override
    public void run() {
        Surface currentSurface = this.surface;
        if (currentSurface != null && currentSurface.isValid() && this.aeDrawable != null) {
            this.width = this.aeDrawable.getWidth();
            this.height = this.aeDrawable.getHeight();
            this.frameRate = (int) (this.aeDrawable.getAnimationInfo().getFrameRate() + 0.5f);
            super.updateDrawPadSize(this.width, this.height);
            if (this.frameRate == 0) {
                LSOLog.w("enc frame rate is 0; setting to 15");
                this.frameRate = 15;
            }
            this.frameIntervalMs = (long) (1000 / this.frameRate);
            this.bufferSize = DrawPadUtil.computeBitRate(this.width * this.height, this.bufferSize);
            try {
                if (!(this.mainAudioPath == null || this.exportMode)) {
                    this.audioPlayer = new MediaPlayer();
                    this.audioPlayer.setDataSource(this.mainAudioPath);
                    this.audioPlayer.prepare();
                }
                this.cancelled = false;
                if (this.exportMode) {
                    runExport();
                } else {
                    runPreview();
                }
            } catch (Exception e) {
                LSOLog.e("DrawPad run is error!!!");
                notifyError(-101);
                LayerShader.releaseLayer();
                MediaPlayer mediaPlayer = this.audioPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    this.audioPlayer = null;
                }
                VideoEncoder videoEncoder = this.eglWindow;
                if (videoEncoder != null) {
                    videoEncoder.release();
                    this.eglWindow = null;
                }
                SurfaceBuffer core = this.eglCore;
                if (core != null) {
                    core.release();
                    this.eglCore = null;
                }
                this.running = false;
                e.printStackTrace();
                signalReady();
            }
        } else {
            signalReady();
        }
    }

    /**
     * The preview renderer is sized from the JSON width and height, while export builds its own
     * renderer from the drawable size. Must be called before either start method.
     */
    public void setDrawable(LSOAeDrawable lsoAeDrawable, List list) {
        this.renderer = new AeRenderer(lsoAeDrawable.getAeDrawable(), lsoAeDrawable.getJsonWidth(), lsoAeDrawable.getJsonHeight(), list);
        this.aeDrawable = lsoAeDrawable.getAeDrawable();
        this.aeLayers = list;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public boolean startDrawPad() {
        // Does nothing while preview runs. Returns started as set by the worker, which is false if
        // setup failed.
        if (!this.running) {
            this.exportMode = false;
            this.ready = false;
            new Thread(this).start();
            awaitReady();
        }
        return this.started;
    }

    /**
     * A null dstPath keeps the previous destination. During preview this only switches mode and
     * ends the loop, returning without waiting; runPreview then exports. Otherwise it starts a new
     * thread in export mode and blocks until the encoder is ready or setup fails.
     */
    public void startExport(String dstPath) {
        if (dstPath != null) {
            this.exportDstPath = dstPath;
        }
        if (this.running) {
            this.exportMode = true;
            this.running = false;
            return;
        }
        this.exportMode = true;
        this.running = false;
        this.ready = false;
        new Thread(this).start();
        awaitReady();
    }

    @Override
    public void stopDrawPad() {
        releaseDrawPad();
    }

    @Override
    public void updateDrawPadSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

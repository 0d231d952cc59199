/*
 * Drives an After Effects style composition from setup to either an on-screen preview or an
 * encoded file. Callers add layers to a LayerManager and audio to an AudioMixer, set a surface or
 * export options, then call startPreview or startExport. Either call starts run() on a new thread
 * and blocks until run() signals through renderLock. run() reads the composition size and timing
 * and builds one audio track. It then either runs the preview loop, which paces decoded frames
 * against the AudioPlayer position, or encodes frames through a YUV encoder with an OpenGL
 * fallback and muxes the audio in. The flags rendering, exportMode, running and cancelled are
 * shared across these threads and decide when each loop stops.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;

import com.lansosdk.LanSongAe.LSOAeDrawable;
import com.lansosdk.LanSongAe.utils.YuvConverter;
import com.lansosdk.LanSongFilter.LanSongFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AECompositionRunnable extends BoxRunnerBase implements Runnable {
    /**
     * Twenty-five seconds. computeBitrate gives compositions with six to nine JSON images the high
     * bitrate only up to this length.
     */
    private static final long MAX_RENDER_TIME_US = 25 * 1000000L;
    /**
     * Together with frameReady, forms a latch between the start methods, which wait on it, and
     * run() or the preview loop, which signal it.
     */
    private final Object renderLock = new Object();
    private Context context;
    private EglCore eglCore;

    private WindowSurface windowSurface;

    private volatile boolean frameReady = false;
    private boolean started = false, rendering = false;
    /**
     * Set by startExport and cleared by cancel. Both export loops stop as soon as it is false.
     */
    boolean exportMode = false;
    AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * Placeholders only. run() overwrites them from the compositor before any of them is read.
     */
    int width = 00, height = 00,frameRate = 25;
    long frameDurationUs = 60000L;
    /**
     * Preview output size from updateDrawPadSize. Export renders at width x height instead.
     */
    private int drawPadWidth, drawPadHeight;
    private Surface surface = null;

    long durationUs = 0;
    private boolean previewLooping = false;
    private AtomicBoolean paused = new AtomicBoolean(false);

    boolean running = false;

    /**
     * run() sizes frameBuffer to width*height*3/2 bytes, one 4:2:0 frame.
     */
    byte[] frameBuffer, scratchBuffer;

    private String audioFile = null;
    private boolean hasAudioLayer = false;
    /**
     * Counts only JSON and segment layers. When it is above one, run() asks the compositor to
     * prepare for several layers.
     */
    private int layerCount = 0;
    
    private int exportBitrate = 0;

    // Cleared when the YUV export path fails, so the OpenGL export path is used instead.
    boolean audioPending = true;

    /**
     * 0 means nothing is pending, 1 means a single filter in pendingFilter, 2 means a list in
     * pendingFilterList. The value is held until the preview DrawPad2 exists.
     */
    private int pendingFilterMode = 0;
    private List pendingFilterList = null;
    private LanSongFilter pendingFilter = null;

    AudioPlayer audioPlayer;

    private AudioMixer audioBuilder;

    Thread renderThread = null;
    private DrawPad2 drawPad = null;
    private int unusedCounter = 0;

    private boolean disablePreviewBuffering = false;

    Thread releaseThread = null;
    private long lastFrameTimeUs = -1;
    private int frameIndex = 0;
    private boolean behindSchedule = false;
    private int jsonImageCount=0;

    private long cutDurationUs = 0;
    LayerManager compositor;
    Thread cancelThread = null;
    Thread audioThread = null;

    private AeExporter exporter;
    /**
     * exportPath holds the encoded video without audio, audioPath the prepared audio track, and
     * outputPath the audio path that run() muxes into the video.
     */
    String exportPath, audioPath, outputPath, cachedExportPath;

    boolean exportStarted = false;

    long startOffsetUs = 0;
    /**
     * When set and cachedExportPath exists, run() reports that file instead of muxing.
     */
    AtomicBoolean useCachedExport = new AtomicBoolean(false);

    public AECompositionRunnable(Context ctx) {
        context = ctx;
        audioPlayer = new AudioPlayer(ctx);
        audioBuilder = new AudioMixer();
        compositor = new LayerManager(false);
    }

    public AECompositionRunnable(Context ctx, boolean enableDecoderPool) {
        context = ctx;
        audioPlayer = new AudioPlayer(ctx);
        audioBuilder = new AudioMixer();
        compositor = new LayerManager(enableDecoderPool);
    }
    
    /**
     * Muxes the audio stream of mixedAudioPath with the video stream of videoPath into a new temp
     * file, copying both without re-encoding. Returns the new path, or videoPath when the editor
     * fails.
     */
    final String mixAudioTrack(String videoPath, String mixedAudioPath) {
        String outputPath = FileUtils2.createTempPath();
        List cmdArgs = new ArrayList();
        cmdArgs.add("-i");
        cmdArgs.add(mixedAudioPath);
        cmdArgs.add("-i");
        cmdArgs.add(videoPath);
        cmdArgs.add("-map");
        cmdArgs.add("0:a");
        cmdArgs.add("-map");
        cmdArgs.add("1:v");
        long cutUs = cutDurationUs;
        // A cut of 7,500,000 µs trims the output with -t 7.5 seconds.
        if (cutUs > 0) {
            cmdArgs.add("-t");
            cmdArgs.add(String.valueOf(cutUs / 1000000.0f));
        }
        cmdArgs.add("-acodec");
        cmdArgs.add("copy");
        cmdArgs.add("-vcodec");
        cmdArgs.add("copy");
        // The aac_adtstoasc bitstream filter rewrites ADTS framed AAC so the copied audio can be
        // stored in the output container.
        cmdArgs.add("-absf");
        cmdArgs.add("aac_adtstoasc");
        cmdArgs.add("-y");
        cmdArgs.add(outputPath);
        String[] cmd = new String[cmdArgs.size()];
        for (int i = 0; i < cmdArgs.size(); i++) {
            cmd[i] = (String) cmdArgs.get(i);
        }
        BoxVideoEditor editor = new BoxVideoEditor();
        int code = editor.executeVideoEditor(cmd);
        // On failure the partial output is deleted and the video without audio is returned.
        // videoPath is also taken out of tempFiles because it has become the result.
        if (code != 0) {
            LSOLog.e("AeRenderExecute add audio Error.");
            FileUtils2.deleteFile(outputPath);
            if (this.tempFiles.contains(videoPath)) {
                this.tempFiles.remove(videoPath);
            }
            return videoPath;
        }
        return outputPath;
    }

    /**
     * Preview loop, run on the run() thread. It sets up EGL on the caller's surface, shows each
     * frame when the audio clock reaches it, and tears down GL when the loop ends. Returns false
     * only when a layer shader cannot be built, after reporting -105.
     */
    private boolean runRenderLoop() throws Exception {
        eglCore = new EglCore(1);
        if (surface != null) {
            windowSurface = new WindowSurface(eglCore, surface);
            started = windowSurface.createSurface();
            // Releases the EGL context before throwing, so the catch in run() finds eglCore
            // already null.
            if (!started) {
                if (eglCore != null) {
                    eglCore.release();
                    eglCore = null;
                }
                LSOLog.e("AeComposition build window surface error.");
                throw new Exception("AeComposition build window surface error.");
            }
        }
        // Plays the track that run() prepared in audioPath.
        audioPlayer.setSource(audioPath, "ae audio play path error .");
        audioPlayer.prepare();
        audioPlayer.setLooping(previewLooping);

        windowSurface.makeCurrent();
        // Preview GL state uses the drawpad size from updateDrawPadSize, not the composition size.
        RenderContext.setSize(drawPadWidth, drawPadHeight);
        RenderContext.bind();
        LayerShader.initLayer();
        drawPad = new DrawPad2(width, height, drawPadWidth, drawPadHeight, DrawPadUpdateMode.AUTO_FLUSH);
        drawPad.setOutputEnabled(true);
        drawPad.setScaledToPadSize();

        // Applies a filter chosen through switchFilterTo or switchFilterList before the drawpad
        // existed. Both pending fields are cleared so the filter is applied only once.
        LanSongFilter filter;
        if (pendingFilterMode == 1 && (filter = pendingFilter) != null) {
            drawPad.switchFilterTo(filter);
            pendingFilterMode = 0;
            pendingFilter = null;
            pendingFilterList = null;
        } else if (pendingFilterMode == 2 && pendingFilterList != null) {
            drawPad.switchFilterList(pendingFilterList);
            pendingFilterMode = 0;
            pendingFilterList = null;
            pendingFilter = null;
        }
        
        rendering = true;
        started = true;
        running = true;
        rendering = true;
        // Releases startPreview, which is blocked in waitForRender.
        signalRender();

        boolean hasFrame;
        long frameTimeUs;
        // The first frame is read before the loop so the first iteration can draw it at once.
        hasFrame = compositor.readFrame(frameBuffer);
        frameTimeUs = compositor.getFrameTimeUs();
        try {
            // The audio thread is started once. If starting it fails, the file at exportPath is
            // deleted and exportPath is cleared, and a null exportPath later sends run() down the
            // YUV export path.
            if (audioThread == null) {
                audioThread = new Thread(new AudioThreadRunnable(this));
                audioThread.start();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            audioThread = null;
            FileUtils2.deleteFile(exportPath);
            exportPath = null;
        }

        while (rendering && !cancelled.get()) {
            boolean audioEnded;

            // While looping, a seek flagged by the audio player rewinds the composition and frame
            // index so the video restarts with the audio. The end of the audio is ignored in this
            // mode.
            if (previewLooping) {
                if (audioPlayer.seekPending) {
                    compositor.rewind();
                    audioPlayer.seekPending = false;
                    frameIndex = 0;
                }
                audioEnded = false;
            } else {
                audioEnded = audioPlayer.ended;
            }

            if (audioEnded) {
                break;
            }

            // A frame that was read but not yet shown is kept until it is drawn or dropped.
            if (!hasFrame) {
                hasFrame = compositor.readFrame(frameBuffer);
                frameTimeUs = compositor.getFrameTimeUs();
            }

            if (!paused.get()) {
                // With no frame at the end of the composition, the loop stops, or when looping it
                // rewinds and restarts the audio. With no frame before the end, decoding is
                // behind, so unless buffering is disabled the audio pauses for 2 s while buffering
                // is reported.
                if (!hasFrame) {
                    if (compositor.isEnded()) {
                        if (!previewLooping) {
                            break;
                        }
                        compositor.rewind();
                        audioPlayer.seekPending = false;
                        frameIndex = 0;
                        audioPlayer.start();
                    } else if (!disablePreviewBuffering) {
                        audioPlayer.pause();
                        setBuffering(true);
                        MathUtils.sleepMs(2000);
                        audioPlayer.prepare();
                        setBuffering(false);
                    }
                }

                // Paces frames against the audio clock. With frameDurationUs at 40,000 and
                // frameTimeUs at 400,000, audio at 420,000 µs lies in (400,000, 440,000], so the
                // frame is drawn and frameIndex rises to 10. Audio at 500,000 is past that window,
                // so the frame is dropped. Audio at 390,000 makes the loop wait. The very first
                // frame is always drawn.
                boolean shouldDraw;
                if (this.lastFrameTimeUs == -1) {
                    this.lastFrameTimeUs = 0;
                    shouldDraw = true;
                } else {
                    long currentAudioPos = audioPlayer.getPositionMs() * 1000;
                    if (currentAudioPos > frameTimeUs + frameDurationUs) {
                        this.behindSchedule = true;
                        shouldDraw = true;
                    } else if (currentAudioPos <= frameTimeUs) {
                        shouldDraw = false;
                    } else {
                        lastFrameTimeUs = currentAudioPos;
                        int targetFrameIndex = (int) (currentAudioPos / frameDurationUs);
                        if (currentAudioPos <= 0) {
                            frameIndex = 0;
                        }
                        if (targetFrameIndex > frameIndex) {
                            frameIndex = targetFrameIndex;
                        }
                        this.behindSchedule = false;
                        shouldDraw = true;
                    }
                }

                if (shouldDraw) {
                    if (hasFrame) {
                        // A late frame is consumed without being drawn, which lets the next read
                        // catch up with the audio.
                        if (!behindSchedule) {
                            drawPad.setInputFrame(frameBuffer, 0, true);
                            // The timestamp comes from frameIndex, not the decoded frame time, and
                            // reaches the surface in nanoseconds through the *1000 below.
                            long presentationTimeUs = frameIndex * frameDurationUs;
                            if (!LayerShader.buildLayer(0, 0, 0, 0, 3)) {
                                reportError(-105);
                                return false;
                            }
                            drawPad.clearBuffer();
                            drawPad.drawLayers();
                            drawPad.presentFrame();
                            LayerShader.destoryLayer();

                            updateFrameTime(presentationTimeUs);
                            windowSurface.setPresentationTime(presentationTimeUs * 1000);
                            windowSurface.swapBuffers();
                        }
                        hasFrame = false;
                        continue;
                    }
                    if (!compositor.isEnded() && frameIndex > 10) {
                        audioPlayer.getPositionMs();
                    }
                    continue;
                }
            }
            // Reached while paused or while waiting for the audio clock. Sleeping 1 ms keeps the
            // loop from spinning.
            MathUtils.sleepMs(1);
        }
        
        // Teardown runs in this order: the drawpad, then a ReleaseRunnable thread, then the window
        // surface and the EGL context.
        drawPad.release();
        drawPad = null;
        rendering = false;
        startReleaseThread();

        if (windowSurface != null) {
            windowSurface.release();
            windowSurface = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
        rendering = false;
        return true;
    }

    /**
     * Starts the release thread at most once. The field is cleared only in release(), and
     * startPreview joins the thread before a new run.
     */
    final void startReleaseThread() {
        if (this.releaseThread == null) {
            this.releaseThread = new Thread(new ReleaseRunnable(this));
            this.releaseThread.start();
        }
    }

    /**
     * Gives the audio mixer a duration or base track before a layer is added. Does nothing if the
     * mixer is gone or locked. Returns false when the mixer is gone, or when there is no cut, no
     * audio file and no known duration, because the mixer would then have no length.
     */
    private boolean prepareAudioLayer() {
        boolean audioReady = true;
        if (audioBuilder == null || audioBuilder.isLocked()) {
            // A locked mixer still reports ready, so callers go on adding to it.
            audioReady = audioBuilder != null;
        } else if (cutDurationUs > 0) {
            audioBuilder.setDurationSec(cutDurationUs / 1000_000.f);
            String path = audioFile;
            if (path != null) {
                audioBuilder.addAudioPath(path);
            }
        } else if (audioFile != null) {
            audioBuilder.setAudioFile(audioFile);
        } else if (durationUs > 0) {
            audioBuilder.setDurationSec(durationUs / 1000_000.f);
        } else {
            audioReady = false;
            LSOLog.e("addAudio Error please add AE export files first!!");
        }
        return audioReady;
    }

    /**
     * Chooses the export bitrate. A positive value from setExportBitrate wins; otherwise the
     * choice depends on the image count of the first JSON module that has images and on the frame
     * area. For example, 8 images and a 30 s composition miss the first tier because 30 s is over
     * 25 s, miss the ten-image tier, and get the mid bitrate.
     */
    final int computeBitrate() {
        int bitrate = exportBitrate;
        if (bitrate > 0) {
            return bitrate;
        }
        if (jsonImageCount >= 6 && durationUs <= MAX_RENDER_TIME_US) {
            return MathUtils.getHighBitrate(width * height);
        }
        if (jsonImageCount >= 10) {
            return MathUtils.getHighBitrate(width * height);
        }
        if (jsonImageCount >= 5) {
            return MathUtils.getMidBitrate(width * height);
        }
        // bitrate is zero or negative here and is passed on to the default calculation.
        return MathUtils.getBitrate(width * height, bitrate);
    }

    /**
     * Encodes the composition's YUV frames straight into a VideoEncoder that writes a temp file,
     * without GL. Frames are stamped 0, frameDurationUs, 2*frameDurationUs, and so on.
     */
    private void exportWithYuv() throws Exception {
        boolean yuvDirect = DeviceInfo.isYuvDirect();
        boolean needsConvert = DeviceInfo.needsYuvConvert();

        VideoEncoder encoder = new VideoEncoder();
        exportPath = FileUtils2.createTempPath();
        tempFiles.add(exportPath);
        encoder.configure(width, height, frameRate, computeBitrate(), exportPath);
        encoder.start();
        
        running = true;
        exportMode = true;
        // Releases startExport, which is waiting in waitForRender.
        signalRender();
        // A 720 x 1280 frame needs 1,382,400 bytes.
        byte[] yuvBuffer = MathUtils.allocBuffer(width * height * 3 / 2);
        byte[] outputData = frameBuffer;

        if (yuvBuffer == null) {
            throw new Exception("gpu render after frame is error. frame size is :" + width + " x " + height);
        }

        compositor.startDecode();
        long presentationTimeUs = 0;
        boolean hasFrame = false;
        while (exportMode && !compositor.isFinished()) {
            if (!hasFrame) {
                hasFrame = compositor.readExportFrame(frameBuffer);
                outputData = frameBuffer;
                // Conversion runs only on devices that cannot take the frame layout directly and
                // report that it needs converting. The encoder then reads the converted buffer.
                if (!yuvDirect && needsConvert && yuvBuffer != null) {
                    YuvConverter.convert(outputData, width, yuvBuffer, width, width, height);
                    outputData = yuvBuffer;
                }
            }
            // A frame is held until the encoder reports ready, so no frame is skipped.
            // dispatchFrameTime reports progress before the frame is queued.
            if (hasFrame && encoder.isReady()) {
                encoder.markFrameStart();
                audioPending = true;
                dispatchFrameTime(presentationTimeUs);
                encoder.encodeFrame(outputData, presentationTimeUs);
                presentationTimeUs += frameDurationUs;
                hasFrame = false;
            } else {
                MathUtils.sleepMs(1);
            }
        }
        encoder.finishEncoding();
        encoder.release();
    }

    /**
     * Fallback export that draws each frame through an offscreen DrawPad2 at composition size and
     * hands it to an AeExporter. The compositor is rewound first because a preview may already
     * have advanced it.
     */
    private void exportWithOpenGl() throws Exception {
        GLUtil.initialize();
        LSOLog.d("AEComposition use OpenGL Export frame ...");
        exportPath = FileUtils2.createTempPath();
        exporter = new AeExporter();
        exporter.start();
        exporter.configure(width, height, computeBitrate(), frameRate, exportPath);
        exporter.open();
        exporter.prepare();
        RenderContext.setSize(width, height);
        RenderContext.bind();

        DrawPad2 pad2 = new DrawPad2(width, height, width, height, DrawPadUpdateMode.AUTO_FLUSH);
        pad2.setOutputEnabled(true);
        compositor.rewind();
        
        boolean hasFrame = false;
        long presentationTimeUs = 0L;
        while ( exportMode && !compositor.isEnded()) {
            if (!hasFrame) {
                hasFrame = compositor.readFrame(frameBuffer);
            }
            if (hasFrame) {
                pad2.setInputFrame(frameBuffer, 0, true);
                // Failing to build the layer shader aborts the export with an exception, which
                // run() reports as error -101.
                if (!LayerShader.buildLayer(0, 0, 0, 0, 4)) {
                    throw new Exception("AeComposition no key.");
                }
                pad2.clearBuffer();
                pad2.drawLayers();
                pad2.presentFrame();
                LayerShader.destoryLayer();

                exporter.beginFrame();
                dispatchFrameTime(presentationTimeUs);
                exporter.writeFrame(presentationTimeUs);
                presentationTimeUs += frameDurationUs;
                hasFrame = false;
            }
        }

        exporter.finishFrames();
        exporter.release();
        exporter = null;
    }

    /**
     * The callers clear frameReady before they start the thread, so a signal sent before this call
     * still releases the wait. Interrupts are swallowed and the wait continues.
     */
    final void waitForRender() {
        synchronized (renderLock) {
            while (!frameReady) {
                try {
                    renderLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Sets the latch and wakes one waiter. The flag stays set, so later waits return at once until
     * a start method clears it.
     */
    final void signalRender() {
        synchronized (renderLock) {
            frameReady = true;
            renderLock.notify();
        }
    }

    /**
     * The image count is taken from the first module that has any images, and later modules don't
     * change it. durationUs follows the compositor after each layer is added.
     */
    public AEJsonLayer addAeLayer(LSOAeDrawable module) {
        if (compositor != null && module != null) {
            if(jsonImageCount==0){
            	jsonImageCount = module.getJsonImages() != null ? module.getJsonImages().keySet().size() : 0;
            }
            AEJsonLayer layer = compositor.addJsonLayer(module);
            if (layer != null) {
                durationUs = compositor.getDurationUs();
                layerCount++;
            }
            return layer;
        } else {
            return null;
        }
    }

    public AESegmentLayer addAeLayer(List segs) {
        if (compositor != null) {
            AESegmentLayer layer = compositor.addSegmentLayer(segs);
            if (layer != null) {
                durationUs = compositor.getDurationUs();
                layerCount++;
            }
            return layer;
        }
        return null;
    }

    /**
     * A null asset is ignored. The path replaces any earlier module audio.
     */
    public void addAeModuleAudio(LSOAudioAsset audio) {
        if (audio != null) {
            audioFile = audio.getAudioPath();
        }
    }

    public void addAeModuleAudio(String audioPath) {
        audioFile = audioPath;
    }

    /**
     * Handles three cases. A null asset is passed to the mixer. An asset within one second of the
     * composition length becomes the module audio when there is no mixer and no module audio, and
     * null is returned. Any other asset is mixed. For example, a 10.4 s asset with a 10 s
     * composition differs by 0.4 s and qualifies.
     */
    public AudioLayer addAudioLayer(LSOAudioAsset audio) {
        AudioLayer layer = null;
        if (audio == null) {
            if (prepareAudioLayer()) {
                layer = audioBuilder.addAudio(audio);
                hasAudioLayer = layer != null;
            }
        } else if (MathUtils.absLong(audio.getDurationUs() - durationUs) < 1000_000L
                && audioBuilder == null && audioFile == null) {
            audioFile = audio.getAudioPath();
        } else if (prepareAudioLayer()) {
                layer = audioBuilder.addAudio(audio);
                hasAudioLayer = layer != null;
        }
        return layer;
    }

    /**
     * Works like the asset version but without the length check: a path is adopted as module audio
     * whenever there is no mixer and no module audio.
     */
    public AudioLayer addAudioLayer(String audioPath) {
        AudioLayer layer = null;
        if (audioPath == null) {
            if (prepareAudioLayer()) {
                layer = audioBuilder.addAudioPath(audioPath);
                hasAudioLayer = layer != null;
            }
        } else if (audioBuilder == null && audioFile == null) {
            audioFile = audioPath;
        }  else if (prepareAudioLayer()) {
            layer = audioBuilder.addAudioPath(audioPath);
            hasAudioLayer = layer != null;
        } 
        return layer;
    }

    public AudioLayer addAudioLayer(String audioPath, long startTimeUs, long endTimeUs, long fadeDurationUs) {
        AudioLayer layer = null;
        if (prepareAudioLayer()) {
            layer = audioBuilder.addAudioRange(audioPath, startTimeUs, endTimeUs, fadeDurationUs);
            hasAudioLayer = layer != null;
        }
        return layer;
    }

    /**
     * Bitmap layers change neither durationUs nor layerCount.
     */
    public BitmapLayer addBitmapLayer(Bitmap bmp) {
        BitmapLayer layer = null;
        if (compositor != null) {
            layer = compositor.addBitmapLayer(bmp);
        }
        return layer;
    }

    public BitmapLayer addBitmapLayer(ArrayList bmps, long durationUs, boolean loop) {
        BitmapLayer layer = null;
        if (compositor != null) {
            layer = compositor.addBitmapSequenceLayer(bmps, durationUs, loop);
        }
        return layer;
    }

    /**
     * On success, adopts the compositor's audio path as the module audio, replacing any earlier
     * one.
     */
    public AEMVLayer addMVLayer(String path, String watermarkPath) {
        AEMVLayer layer = null;
        if (compositor != null) {
            layer = compositor.addMvLayer(path, watermarkPath);
            if (layer != null) {
                durationUs = compositor.getDurationUs();
                if (compositor.getAudioPath() != null) {
                    audioFile = compositor.getAudioPath();
                }
            }
        }
        return layer;
    }

    public AEVideoLayer addVideoLayer(String videoPath) throws IOException {
        AEVideoLayer layer = null;
        if (compositor != null) {
            layer = compositor.addVideoLayer(videoPath);
            if (layer != null) {
                durationUs = compositor.getDurationUs();
                if (compositor.getAudioPath() != null) {
                    audioFile = compositor.getAudioPath();
                }
            }
        }
        return layer;
    }

    /**
     * Stops both loops. While run() is active, a CancelRunnable thread is started, and the start
     * methods join it. Otherwise the compositor is released here.
     */
    public void cancel() {
        rendering = false;
        exportMode = false;
        cancelled.set(true);
        if (running) {
            running = false;
            cancelThread = new Thread(new CancelRunnable(this));
            cancelThread.start();
        } else if (compositor != null) {
            compositor.release();
            compositor = null;
        }
    }

    @Override
    public void finalize() {
        release();
    }

    /**
     * Returns the mixer's layer only once the mixer is locked; before that it returns null.
     */
    public AudioLayer getAEAudioLayer() {
        AudioLayer layer = null;
        if (audioBuilder != null && audioBuilder.isLocked()) {
            layer = audioBuilder.layer;
        }
        return layer;
    }

    public boolean isExportMode() {
        return exportMode;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isSupport() {
        return DeviceInfo.isDeviceSupported() && DeviceInfo.isApiSupported();
    }

    /**
     * The render loop then only sleeps in 1 ms steps until resumePreview clears the flag.
     */
    public void pausePreview() {
        if (this.audioPlayer != null) {
            this.paused.set(true);
            this.audioPlayer.pause();
        }
    }

    /**
     * Waits at most 300 ms for the release thread. The field is cleared after that wait even if
     * the thread is still alive.
     */
    @Override
    public void release() {
        cancel();
        if (compositor != null) {
            compositor.release();
            compositor = null;
        }
        Thread thred = releaseThread;
        if (thred != null) {
            try {
                thred.join(300);
                releaseThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void resumePreview() {
        AudioPlayer audioPlayer = this.audioPlayer;
        if (!(audioPlayer == null || audioPlayer.mediaPlayer == null)) {
            if (audioPlayer.paused) {
                audioPlayer.mediaPlayer.pause();
            }
            audioPlayer.paused = false;
        }
        this.paused.set(false);
    }

    @Override
    public void run() {
        // Body of the worker thread started by startPreview or startExport. Timing fields are read
        // from the compositor first because every later step uses them.
        try {
            width = compositor.getWidth();
            height = compositor.getHeight();
            frameDurationUs = compositor.getFrameDurationUs();
            durationUs = compositor.getDurationUs();
            frameRate = compositor.getFrameRate();
            if (layerCount > 1) {
                compositor.prepareMultiLayer();
            }
            exportDurationUs = durationUs;
            frameBuffer = new byte[width * height * 3 / 2];

            // Builds the audio track. Mixer layers are prepared if there are any. Otherwise a
            // single module file is used as it is or cut, and the mixer is dropped. With neither,
            // the mixer is given the composition length.
            if (hasAudioLayer) {
                audioBuilder.prepareAudio();
            } else if (audioFile != null) {
                audioPath = audioFile;
                // The file is cut only when the cut is shorter than the composition and the file
                // is longer than the composition. With a 15 s composition, a 10 s cut and a 20 s
                // file, the file is cut to 10 s.
                if (cutDurationUs > 0 && cutDurationUs < durationUs) {
                    BoxMediaInfo info = new MediaInfoProber(audioFile);
                    if (info.prepare() && durationUs < (info.aDuration * 1000000.f)) {
                        audioPath = new AudioCutter().cut(audioPath, cutDurationUs / 1000_000.f);
                        tempFiles.add(audioPath);
                        hasAudioLayer = true;
                    }
                }
                if (audioBuilder != null) {
                    audioBuilder.release();
                    audioBuilder = null;
                }
            } else {
                audioBuilder.setDurationSec(durationUs / 1000_000.f);
                audioBuilder.prepareAudio();
                hasAudioLayer = true;
            }

            compositor.finishLayerSetup();
            // Any mixer that remains is mixed into a file that becomes audioPath. The mixer is
            // then released, so later audio calls find it null.
            if (audioBuilder != null) {
                audioPath = audioBuilder.mixAudio();
                audioBuilder.release();
                audioBuilder = null;
                tempFiles.add(audioPath);
            }

            outputPath = audioPath;
            renderThread = new Thread(new RenderRunnable(this));
            renderThread.start();

            boolean renderingCompleted;
            // rendering is true only when startPreview started this thread. For export, started is
            // set and the waiting caller is released at once.
            if (rendering) {
                renderingCompleted = runRenderLoop();
                rendering = false;
            } else {
                started = true;
                signalRender();
                renderingCompleted = false;
            }

            // A preview that ran to its end without a cancel or an export is reported with a null
            // path.
            if (renderingCompleted && !exportMode && !cancelled.get()) {
                onExportFinished(null);
            }

            // After a preview, the thread idles until startExport sets exportMode or cancel clears
            // running.
            while (!exportMode && running) {
                MathUtils.sleepMs(1);
            }

            if (exportMode) {
                exportStarted = true;
                try {
                    // Waits for the audio thread that the preview loop started.
                    if (audioThread != null) {
                        try {
                            audioThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        audioThread = null;
                    }
                }
                catch (Exception ex) {
                    LSOLog.d("export video use yuv error.");
                    audioPending = false;
                }
                // The YUV path runs while exportPath is still null. If it throws, audioPending is
                // cleared and the OpenGL path encodes instead.
                if (!audioPending || exportPath == null) {
                    try {
                        exportWithYuv();
                    } catch (Exception e) {
                        LSOLog.d("export video use yuv error.");
                        audioPending = false;
                    }
                }
                if (!audioPending) {
                    exportWithOpenGl();
                }

                if (useCachedExport.get() && FileUtils2.exists(cachedExportPath)) {
                    onExportFinished(cachedExportPath);
                } else {
                    if (renderThread != null) {
                        renderThread.join();
                        if (hasAudioLayer) {
                            tempFiles.add(outputPath);
                        }
                    }
                    if (!cancelled.get()) {
                        // Muxes the audio into the encoded video unless cancelled. If muxing
                        // fails, the video alone is reported.
                        String mixPath = mixAudioTrack(exportPath, outputPath);
                        onExportFinished(mixPath);
                    }
                }
            }
            releaseResources();
            // Signals again so that a start method still waiting can return.
            signalRender();
        } catch (Exception e) {
            // Any failure reports -101 and tears down GL and the compositor. started is cleared so
            // the waiting start method returns false.
            LSOLog.e("AEComposition run is error!!!");
            reportError(-101);

            LayerShader.releaseLayer();
            if (windowSurface != null) {
                windowSurface.release();
                windowSurface = null;
            }
            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }
            if (compositor != null) {
                compositor.release();
                compositor = null;
            }
            releaseResources();
            rendering = false;
            started = false;
            signalRender();
            e.printStackTrace();
        }
    }

    /**
     * Accepted only while the mixer exists and is unlocked, which is before run() uses it up. The
     * length is also passed to the compositor.
     */
    public void setCutDurationUS(long durationUs) {
        if (audioBuilder == null || audioBuilder.isLocked()) {
            LSOLog.e("AECompisition setCutDurationUS error. must call before addAudioLayer(增加声音前调用)");
        } else {
            this.cutDurationUs = durationUs;
            this.compositor.setCutDuration(durationUs);
        }
    }

    public void setDisablePreviewBuffering(boolean disable) {
        this.disablePreviewBuffering = disable;
    }

    public void setExportBitrate(int bitrate) {
        this.exportBitrate = bitrate;
    }

    public void setPlayerVolume(float volume) {
        if (this.audioPlayer != null) {
            this.audioPlayer.setVolume(volume);
        }
    }

    public void setPreviewLooping(boolean looping) {
        this.previewLooping = looping;
    }

    public void setSurface(Surface targetSurface) {
        this.surface = targetSurface;
    }

    /**
     * Waits for a pending cancel, then requires a prepared compositor. When idle, it starts run()
     * on a new thread and blocks until run() signals. During a preview, clearing rendering ends
     * the preview loop and run() moves on to export. Returns started.
     */
    public boolean startExport() {
        if (cancelThread != null) {
            try {
                cancelThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
        }
        if (compositor == null || !compositor.isPrepared()) {
            return false;
        }
        rendering = false;
        exportMode = true;
        if (!running) {
            frameReady = false;
            new Thread(this).start();
            waitForRender();
        }
        return started;
    }

    /**
     * Like startExport, but it also joins the release thread of an earlier preview and needs a
     * valid surface. When not already running, it blocks until the preview loop signals.
     */
    public boolean startPreview() {
        if (cancelThread != null) {
            try {
                cancelThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Thread releaseThread = this.releaseThread;
        if (releaseThread != null) {
            try {
                releaseThread.join();
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        }
        Surface playSurface = surface;
        if (playSurface == null || !playSurface.isValid() || compositor == null || !compositor.isPrepared()) {
            return false;
        }
        rendering = true;
        exportMode = false;
        if (!running) {
            frameReady = false;
            new Thread(this).start();
            waitForRender();
        }
        return started;
    }

    /**
     * Applied at once while the preview drawpad exists; otherwise stored until the preview loop
     * creates it.
     */
    public void switchFilterList(List filterList) {
        if (drawPad != null) {
            drawPad.switchFilterList(filterList);
            return;
        }
        pendingFilterMode = 2;
        pendingFilterList = filterList;
    }

    public void switchFilterTo(LanSongFilter filter) {
        if (drawPad != null) {
            drawPad.switchFilterTo(filter);
            return;
        }
        pendingFilterMode = 1;
        pendingFilter = filter;
    }

    /**
     * Read when the preview loop builds its drawpad, so it has to be set before startPreview.
     */
    public void updateDrawPadSize(int outputWidth, int outputHeight) {
        drawPadWidth = outputWidth;
        drawPadHeight = outputHeight;
    }
}

/*
 * Composes a main video with added layers on a dedicated thread, encodes each frame and writes the
 * result to a file, handling audio through mixing or muxing. startDrawPad starts a thread running
 * run() and blocks in awaitFrame until run signals either readiness or failure through the
 * frameReady/waitLock handshake. run probes nothing itself but relies on mediaInfo gathered in the
 * constructor, sets up the encoder and EGL, builds the main video layer with the queued time
 * effects mirrored onto the main audio layer, then loops: apply queued layer changes, wait for a
 * main video frame, update the other layers, draw and encode. Layer additions, removals and
 * reordering requested from other threads are only queued, and the draw thread applies them at the
 * top of each loop iteration. After the loop, the encoded video is combined with either the mixed
 * AudioPad output or the extracted original audio, and stop, cancel and release calls wait for the
 * final signal.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Build;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 在单独的线程中把主视频和各图层合成, 编码后输出到文件.
 */
public class DrawPadVideoRunnable extends DrawPad implements Runnable {

    /**
     * Source video path; it is probed in the constructor and decoded by the main video layer.
     */
    private final String videoPath;
    private String extractedAudioPath; // videopath提取出来的音频路径
    /**
     * Final output file; it is written directly by the encoder only when there is no audio.
     */
    private final String outputPath;

    /**
     * The pending remove and add queues are each guarded by their own monitor; clearPending is
     * guarded by the layersToRemove monitor.
     */
    private ArrayList<Layer> layersToRemove;
    private ArrayList<Layer> layersToAdd;
    private boolean clearPending;

    /**
     * Filled by initMainAudio during construction, so duration, rotation and codec data are
     * available before run starts.
     */
    private BoxMediaInfo mediaInfo;
    private VideoExecutor encoder; // 编码器.

    /**
     * Set in createMainVideoLayer; width and height are swapped for 90/270 rotation on API 21+.
     */
    private int videoWidth; // 视频的编码宽度
    private int videoHeight;
    private String tempAudioPath = null; // 有音频时,编码器先输出到该临时文件,之后再与音频合并.
    private String decodedAudioPath = null; // AudioPad 混音后输出的音频路径.


    private VideoLayer mainVideoLayer; // 视频(主)的层.
    /**
     * Guards layerToBack, layerToFront and pendingLayerMove, which the draw thread consumes in
     * applyPendingLayers.
     */
    private Object layerLock = new Object(); // 处理各层时的同步代码块.

    /**
     * Handshake flag: signalFrame sets it and awaitFrame consumes it. It links the caller thread
     * to the draw thread at start and at finish.
     */
    private volatile boolean frameReady = false;
    private final Object waitLock = new Object();
    /**
     * renderFrame drops any frame whose pts this checker rejects.
     */
    private FrameTimer ptsChecker = new FrameTimer(" ");


    private int bitrate = 0; // 码率. 默认为0, 此时会自动根据分辨率计算出来,若设置则为设置.

    /**
     * Overwritten in run with mediaInfo.vFrameRate.
     */
    private float frameRate = 25.0f;
    private LanSongFilter videoFilter = null;

    /**
     * Both values are in microseconds; a durationUs of 0 means no length limit, because
     * renderFrame stops only when durationUs > 0.
     */
    private long startTimeUs = 0;
    private long durationUs = 0;

    /**
     * Returned by startDrawPad; it becomes true only after the encoder is set up.
     */
    private boolean ready = false;
    private AudioPad audioPad = null;
    /**
     * Becomes true once any addAudioLayer call succeeds; without it, run releases audioPad and the
     * original audio is muxed in at the end instead.
     */
    private boolean audioLayerAdded = false;
    private MainAudioLayer mainAudioLayer = null;

    /**
     * Single-slot requests: a later bringToBack/bringToFront replaces an earlier one, while
     * changeLayerPosition and swapTwoLayerPosition keep the first pending move.
     */
    private Layer layerToBack = null;
    private Layer layerToFront = null;
    private LayerPositionChange pendingLayerMove = null;

    private Object dataLock = new Object();
    /**
     * The last positive encoder pts; muxVideoWithDuration uses it as the -t length.
     */
    private long encodedDurationUs = 0;


    private boolean running = false;
    /**
     * Set by stop, cancel and releaseDrawPad; it suppresses notifyCompleted and discards the mixed
     * audio.
     */
    private boolean cancelled = false;

    /**
     * The main video layer's time captured by prepareLayers; framePending stays true until that
     * frame is rendered.
     */
    private long currentPtsUs = -1;
    private boolean framePending = false;

    /**
     * Stays fixed, because setUpdateMode ignores its arguments.
     */
    private DrawPadUpdateMode updateMode = DrawPadUpdateMode.ALL_VIDEO_READY;

    public DrawPadVideoRunnable(Context context, String srcPath, int writeWidth,
                                int writeHeight, int bitRate, LanSongFilter filter, String dst) {

        super(context, writeWidth, writeHeight);

        videoPath = srcPath;
        layersToRemove = new ArrayList<Layer>();
        layersToAdd = new ArrayList<Layer>();
        videoFilter = filter;
        bitrate = bitRate;
        outputPath = dst;
        // Called here so that mediaInfo and the main audio layer exist before run and before
        // setDurationTimeUs reads vDuration.
        initMainAudio();
    }

    public DrawPadVideoRunnable(Context context, String srcPath, long startTimeUs,
                                int writeWidth, int writeHeight, int bitRate, LanSongFilter filter,
                                String dst) {

        super(context, writeWidth, writeHeight);

        videoPath = srcPath;
        layersToRemove = new ArrayList<Layer>();
        layersToAdd = new ArrayList<Layer>();
        videoFilter = filter;
        bitrate = bitRate;
        outputPath = dst;
        // Assigned before initMainAudio, so the main audio is cut from this start time.
        this.startTimeUs = startTimeUs;
        initMainAudio();
    }

    // 画面绘制线程.

    private Thread drawThread;

    /**
     * drawThread is assigned at the start of run; before that, every add call takes the queued
     * path.
     */
    private boolean isDrawThread() {
        return Thread.currentThread() == drawThread;
    }

    /**
     * Raw lists of LSOTimeRange; the List-taking add overloads replace them. They are read only in
     * createMainVideoLayer.
     */
    private List timeStretches = new ArrayList<LSOTimeRange>();
    private List timeFreezes = new ArrayList<LSOTimeRange>();
    private List timeRepeats = new ArrayList<LSOTimeRange>();

    /***
     * 初始化主视频的音频部分.
     */
    private void initMainAudio() {
        // 简单获取一下MainVideo信息,
        mediaInfo = new BoxMediaInfo(videoPath);
        // Reads the track data used throughout, such as hasAudio, durations, rotation and codec
        // sizes.
        mediaInfo.prepare();

        audioPad = new AudioPad(context);
        AudioLayer audio = null;

        // With no audio track, a silent main audio at 44100 Hz is created for the remaining
        // length. For example, with vDuration 10.0 and startTimeUs 2,000,000, d2 is 8.0 seconds.
        if (!mediaInfo.hasAudio()) { // 如果没有音源轨道.强制添加
            if (durationUs > 0) {
                audio = audioPad.addMainAudio((float) durationUs / 1000000.0f,
                        44100);
            } else {
                float duration = (float) startTimeUs / 1000000.0f;
                float d2 = mediaInfo.vDuration - duration;
                audio = audioPad.addMainAudio(d2, 44100);
            }
        } else {
            // The file's own audio starts at startTimeUs; aDuration in seconds is converted to
            // microseconds, so 12.5 becomes 12,500,000.
            audio = audioPad.addMainAudio(videoPath, startTimeUs, (long) (mediaInfo.aDuration * 1000.0f
                    * 1000.0f));
        }
        // The cast requires addMainAudio to return a MainAudioLayer, or a ClassCastException is
        // thrown during construction.
        mainAudioLayer = (MainAudioLayer) audio;

    }

    /**
     * 等待绘制线程发出信号.
     */
    private void awaitFrame() {
        // A signal sent before this call still releases the wait, and is consumed on return. An
        // interrupt does not end the wait.
        synchronized (waitLock) {
            while (!frameReady) {
                try {
                    waitLock.wait();
                } catch (InterruptedException ie) {
                    // 继续等待
                }
            }
            frameReady = false;
        }
    }

    /**
     * 发送信号
     */
    private void signalFrame() {
        synchronized (waitLock) {
            frameReady = true;
            // Wakes a single waiter; a signal sent while no one waits stays in frameReady.
            waitLock.notify();
        }
    }

    private void abortStart() {
        // Sets ready to false so that startDrawPad returns false. The signal wakes the caller
        // blocked in startDrawPad, stop or cancel.
        ready = false;

        notifyError(-101);
        signalFrame();

    }

    /**
     * Runs on the draw thread each loop iteration before any drawing, so initEffect and layer list
     * changes happen on the thread that called setupEGL.
     */
    private void applyPendingLayers() {
        synchronized (layersToRemove) {
            // A pending clear-all runs first and empties the removal queue, so the layers queued
            // for removal are not released one by one here.
            if (clearPending) {
                clearAllLayers();

                layersToRemove.clear();
                clearPending = false;
            }
            if (layersToRemove.size() > 0) {
                // Iterates in reverse so that remove(i) never shifts entries not yet visited.
                for (int i = layersToRemove.size() - 1; i >= 0; i--) {
                    Layer old = layersToRemove.get(i);
                    removeLayerInternal(old);

                    old.release();

                    layersToRemove.remove(i);
                }
                layersToRemove.clear();
            }
        }

        synchronized (layersToAdd) {
            if (layersToAdd.size() > 0) {
                // Queued layers get initEffect and join the list in the order they were requested.
                for (int i = 0; i < layersToAdd.size(); i++) {
                    Layer l = layersToAdd.get(i);
                    l.initEffect();
                    addLayerInternal(l);

                }
                layersToAdd.clear();
            }
        }

        // The position change is applied first, then the move to back, then the move to front, so
        // a layer sent both ways ends up at the front.
        synchronized (layerLock) {
            if (pendingLayerMove != null) {
                applyPositionChange(pendingLayerMove);
                pendingLayerMove = null;
            }

            if (layerToBack != null) {
                moveToBack(layerToBack);
                layerToBack = null;
            }
            if (layerToFront != null) {
                moveToFront(layerToFront);
                layerToFront = null;
            }

        }
    }

    /***
     * 退出时,需要做的工作; 释放layers..
     */
    private void releaseAllLayers() {

        // Called after the loop or on an exception; it releases queued adds and removals as well
        // as active layers, each from the end.
        if (layersToAdd.size() > 0) {
            for (int i = layersToAdd.size() - 1; i >= 0; i--) {
                (layersToAdd.get(i)).release();
                layersToAdd.remove(i);
            }
            layersToAdd.clear();
        }

        if (layersToRemove.size() > 0) {
            for (int i = layersToRemove.size() - 1; i >= 0; i--) {
                (layersToRemove.get(i)).release();
                layersToRemove.remove(i);
            }
            layersToRemove.clear();
        }

        if (layers.size() > 0) {
            for (int i = layers.size() - 1; i >= 0; i--) {
                layers.get(i).release();
                layers.remove(i);
            }
            layers.clear();
        }
    }

    /***
     * 创建视频层, 做一些准备工作. 比如设置时间戳,加入时间特效...<br>
     */
    private void createMainVideoLayer() {

        // On API 21+ a 90/270 rotation swaps the sizes, so 1920x1080 rotated 90 becomes 1080x1920.
        // Below 21 the codec size is kept and setRotate is applied at the end of this method.
        if ((mediaInfo.vRotateAngle == 90 || mediaInfo.vRotateAngle == 270) && Build.VERSION.SDK_INT >= 21) {
            videoWidth = mediaInfo.vCodecHeight;
            videoHeight = mediaInfo.vCodecWidth;
        } else {
            videoWidth = mediaInfo.vCodecWidth;
            videoHeight = mediaInfo.vCodecHeight;
        }
        // A start offset is passed only when it is positive; otherwise decoding starts at 0.
        if (startTimeUs > 0) {
            mainVideoLayer = new VideoLayer(context, videoPath, startTimeUs, videoWidth, videoHeight,
                    padWidth, padHeight, videoFilter, updateMode);
        } else {
            mainVideoLayer = new VideoLayer(context, videoPath, 0, videoWidth, videoHeight,
                    padWidth, padHeight, videoFilter, updateMode);
        }

        // Each time range is applied to the video and mirrored on the main audio layer so that the
        // sound follows the same timing.
        if (timeStretches != null) { // 先添加计算的数据.
            for (int i = 0; i < timeStretches.size(); i++) {
                LSOTimeRange range = (LSOTimeRange) timeStretches.get(i);
                mainVideoLayer.addTimeStretchForExecute(range.value, range.startUs, range.endUs);

                if (mainAudioLayer != null) {
                    mainAudioLayer.addSpeedTimeRange(range.startUs, range.endUs, range.value);
                }
            }
        }
        if (timeFreezes != null) {
            for (int i = 0; i < timeFreezes.size(); i++) {
                LSOTimeRange range = (LSOTimeRange) timeFreezes.get(i);
                mainVideoLayer.addTimeFreezeForExecute(range.startUs, range.endUs);
                if (mainAudioLayer != null) {
                    mainAudioLayer.addTimeFreeze(range.startUs, range.endUs);
                }
            }
        }
        if (timeRepeats != null) {
            for (int i = 0; i < timeRepeats.size(); i++) {
                LSOTimeRange range = (LSOTimeRange) timeRepeats.get(i);
                mainVideoLayer.addTimeRepeatForExecute(range.startUs, range.endUs, range.loopCnt);

                if (mainAudioLayer != null) {
                    mainAudioLayer.addRepeatRange(range.startUs, range.endUs, range.loopCnt);
                }
            }
        }

        // Called after all time effects are registered.
        mainVideoLayer.initEffect();
        if ((mediaInfo.vRotateAngle == 90 || mediaInfo.vRotateAngle == 270) && Build.VERSION.SDK_INT < 21) {
            // The rotation is reversed, so 90 becomes 270 and 270 becomes 90.
            mainVideoLayer.setRotate(360 - mediaInfo.vRotateAngle);
        }

    }

    private void syncEncoderPts() {

        mainVideoLayer.checkEndOfStream();
        // A value of -2 reports error -104 and clears running, which ends the loop. Positive
        // values are recorded as the encoded length used for trimming the mux.
        long presentationTimeUs = encoder.getPresentationTimeUs();
        if (presentationTimeUs == -2) { // 编码器出错.
            notifyError(-104);
            running = false;
        }
        if (presentationTimeUs > 0) {
            encodedDurationUs = presentationTimeUs;
        }

    }

    private void startAudio() throws Exception {

        // Starts the encoder and the audio pad together; run calls this before the loop, or inside
        // it while the encoder has not started.
        encoder.start();

        if (null != audioPad) {
            audioPad.start();
        }
    }

    private boolean hasPendingFrame() {
        // Returns true while paused or suspended; the main loop then skips all frame work but
        // still runs tasks and layer changes.
        return isPaused() || isSuspended();
    }

    private void renderFrame() {
        if (isPaused()) {
            return;
        }

        // A rejected pts skips the frame entirely, so nothing is encoded or reported.
        if (!ptsChecker.checkPts(currentPtsUs)) {
            LSOLog.w("WARNNING::  check video pts Error. ignore this frame");
            return;
        }

        long currentPTSUs = currentPtsUs;

        // 将当前的时间戳传递给所有的Layer层.
        for (Layer stickerLayer : layers) {
            stickerLayer.setCurrentTimeUs(currentPTSUs);
        }
        runEncoderTasks(currentPTSUs);
        onFrameUpdate(currentPTSUs);

        // If buildLayer fails, error -105 is reported and this frame is not encoded; the loop
        // continues.
        if (!LayerShader.buildLayer(0f, 0f, 0f, 0f, 2)) {
            notifyError(-105);
            return;
        }
        // Layers are drawn in list order while holding this object's monitor, the same one
        // setUpdateMode locks.
        synchronized (this) {
            if (encoder != null) {
                for (Layer sticker : layers) {
                    sticker.runAnimations();
                    sticker.drawFrame();
                }
            }
        }
        LayerShader.destoryLayer();

        if (encoder != null) {
            // The encoder is fed after all layers are drawn, using the main video's pts.
            encoder.encodeFrame(currentPTSUs);
        }
        notifyProgress(currentPTSUs);

        // For example, with durationUs 5,000,000 a frame at 5,000,000 is still encoded, and then
        // the loop ends.
        if (durationUs > 0 && currentPTSUs >= durationUs) { // 到达设置的时长后结束.
            running = false;
        }
    }

    private void prepareLayers() {
        for (Layer layer : layers) {
            if (layer instanceof VideoLayer) {
                VideoLayer videoSticker = (VideoLayer) layer;
                long currentPTSUS = videoSticker.getCurrentTimeUs();
                // Only the main video layer's non-negative time marks a pending frame; other video
                // layers are only read here.
                if (currentPTSUS >= 0) {
                    if (videoSticker == mainVideoLayer) {
                        currentPtsUs = currentPTSUS;
                        framePending = true;
                    }
                }
            }

            if (layer instanceof MVLayer) {
                MVLayer animSticker = (MVLayer) layer;
                animSticker.isPadSizeEmpty();
            }

            if (layer instanceof GifLayer) {
                GifLayer gif2 = (GifLayer) layer;
                gif2.isPadSizeEmpty();
            }
        }
    }

    private void drainVideoLayers() {
        for (Layer sticker : layers) {
            if (sticker instanceof VideoLayer) {
                VideoLayer videoSticker = (VideoLayer) sticker;
                // Spins on each video layer until isReadyToDraw returns false.
                while (videoSticker.isReadyToDraw()) {
                }
            }
        }
    }

    private boolean updateOtherLayers() {
        boolean shouldRender = false;
        for (Layer layer : layers) {
            // The main video layer is skipped because run updates its texture before calling this.
            if (layer != mainVideoLayer) {
                if (layer instanceof VideoLayer) {
                    VideoLayer videoSticker = (VideoLayer) layer;
                    // The returned flag reflects only the last non-main video layer in the list.
                    shouldRender = videoSticker.isOutputReady();
                    videoSticker.updateTexture();
                }
                if (layer instanceof CanvasLayer) {
                    CanvasLayer canvasSticker = (CanvasLayer) layer;
                    canvasSticker.onFrameStart();
                }
            }
        }
        return shouldRender;
    }

    public AudioLayer addAudioLayer(String audioPath) {
        // Returns null once audioPad is gone, which happens after setIngoreAudio or when run
        // released it because no audio layer was added before that point.
        if (null != audioPad) {
            final AudioClip audio = audioPad.addAudioLayer(audioPath);
            if (null != audio) {
                audioLayerAdded = true;
            }
            return audio;
        }
        return null;
    }

    public AudioLayer addAudioLayer(String audioPath, long startTimeUs, long endTimeUs) {
        if (null != audioPad) {
            // startTimeUs and endTimeUs are passed through with 0 in the third argument.
            final AudioClip audio = audioPad.addAudioLayer(audioPath, startTimeUs, 0, endTimeUs);
            if (null != audio) {
                audioLayerAdded = true;
            }
            return audio;
        }
        return null;
    }

    public AudioLayer addAudioLayer(String audioPath, long dstPtsUs, long srcPtsUs, long durationUs) {
        if (null != audioPad) {
            // The source end is srcPtsUs + durationUs; for example, 1,000,000 + 3,000,000 gives
            // 4,000,000.
            final AudioClip audio = audioPad.addAudioLayer(audioPath, dstPtsUs, srcPtsUs, srcPtsUs + durationUs);
            if (null != audio) {
                audioLayerAdded = true;
            }
            return audio;
        }
        return null;
    }

    @Override
    public BitmapLayer addBitmapLayer(Bitmap bmp, LanSongFilter filter) {
        final BitmapLayer bitmap = new BitmapLayer(bmp, padWidth, padHeight, filter, updateMode);

        // On the draw thread the layer is initialized and added at once. From other threads it is
        // queued and prepared, and the next applyPendingLayers adds it.
        if (isDrawThread()) {
            bitmap.initEffect();
            addLayerInternal(bitmap);
        } else {
            synchronized (layersToAdd) {
                layersToAdd.add(bitmap);
            }
            bitmap.prepareDraw();
        }

        return bitmap;
    }

    @Override
    public CanvasLayer addCanvasLayer() {
        final CanvasLayer canvas = new CanvasLayer(padWidth, padHeight, null, updateMode);
        if (isDrawThread()) {
            canvas.initEffect();
            addLayerInternal(canvas);
        } else {
            synchronized (layersToAdd) {
                layersToAdd.add(canvas);
            }
            canvas.prepareDraw();
        }
        return canvas;
    }

    @Override
    public DataLayer addDataLayer(int width, int height) {
        // width and height are the data source size; the layer is placed on a pad of padWidth x
        // padHeight.
        final DataLayer dataSticker = new DataLayer(width, height, padWidth, padHeight, null, updateMode);
        if (isDrawThread()) {
            dataSticker.initEffect();
            addLayerInternal(dataSticker);
        } else {
            synchronized (layersToAdd) {
                layersToAdd.add(dataSticker);
            }
            dataSticker.prepareDraw();
        }
        return dataSticker;
    }

    public GifLayer addGifLayer(int raw) {
        // Created from a raw resource id, unlike the path-based overload.
        final GifLayer gif = new GifLayer(context, raw, padWidth, padHeight, null, updateMode);

        if (isDrawThread()) {
            gif.initEffect();
            addLayerInternal(gif);
        } else {
            synchronized (layersToAdd) {
                layersToAdd.add(gif);
            }
            gif.prepareDraw();
        }

        return gif;
    }

    public GifLayer addGifLayer(String absPath) {
        final GifLayer gif = new GifLayer(absPath, padWidth, padHeight, null, updateMode);
        if (isDrawThread()) {
            gif.initEffect();
            addLayerInternal(gif);
        } else {
            synchronized (layersToAdd) {
                layersToAdd.add(gif);
            }
            gif.prepareDraw();
        }

        return gif;
    }

    public MVLayer addMVLayer(String absPath, String block) {
        // Looping is off here; the three-argument overload lets the caller choose.
        final MVLayer layer = new MVLayer(absPath, block, true, false,
                padWidth, padHeight, updateMode);
        if (isDrawThread()) {
            layer.initEffect();
            addLayerInternal(layer);
        } else {
            synchronized (layersToAdd) {
                layersToAdd.add(layer);
            }
            layer.prepareDraw();
        }

        return layer;
    }

    public MVLayer addMVLayer(String absPath, String block, boolean isLooper) {
        final MVLayer layer = new MVLayer(absPath, block, true, isLooper,
                padWidth, padHeight, updateMode);
        if (isDrawThread()) {
            layer.initEffect();
            addLayerInternal(layer);
        } else {
            synchronized (layersToAdd) {
                layersToAdd.add(layer);
            }
            layer.prepareDraw();
        }

        return layer;
    }

    /**
     * Read only when createMainVideoLayer runs in run, so calls must come before startDrawPad.
     */
    public void addTimeFreeze(long ptsUs, long durationUs) {
        timeFreezes.add(new LSOTimeRange(ptsUs, durationUs));
    }

    public void addTimeFreeze(List list) {
        // Replaces the whole list; elements must be LSOTimeRange, or the cast in
        // createMainVideoLayer throws.
        timeFreezes = list;
    }

    public void addTimeRepeat(long ptsUs, long durationUs, int repeatCount) {
        timeRepeats.add(new LSOTimeRange(ptsUs, durationUs, repeatCount));
    }

    public void addTimeRepeat(List list) {
        timeRepeats = list;
    }

    public void addTimeStretch(float rate, long ptsUs, long rangeUs) {
        // The range is kept only if rangeUs is positive and greater than ptsUs. For example,
        // (2.0f, 1,000,000, 3,000,000) is kept, while (2.0f, 3,000,000, 1,000,000) is dropped.
        if (rangeUs > 0 && rangeUs > ptsUs) {
            timeStretches.add(new LSOTimeRange(ptsUs, rangeUs, rate));
        }
    }

    public void addTimeStretch(List list) {
        timeStretches = list;
    }

    // 运行中添加视频层; 若该视频有音频, 同时添加为音频层.
    public VideoLayer addVideoLayer2(String videoPath, LanSongFilter filter) {

        BoxMediaInfo info = new BoxMediaInfo(videoPath);
        // Returns null unless the pad is running and the file can be probed, so this only works
        // after startDrawPad succeeds.
        if (running && info.prepare()) {

            int w, h;
            if ((info.vRotateAngle == 90 || info.vRotateAngle == 270)
                    && Build.VERSION.SDK_INT >= 21) {
                w = info.vCodecHeight;
                h = info.vCodecWidth;
            } else {
                w = info.vCodecWidth;
                h = info.vCodecHeight;
            }

            final VideoLayer videoLayer = new VideoLayer(videoPath, w, h, padWidth, padHeight, filter, updateMode);

            if (isDrawThread()) {
                videoLayer.initEffect();
                addLayerInternal(videoLayer);
            } else {
                synchronized (layersToAdd) {
                    layersToAdd.add(videoLayer);
                }
                videoLayer.prepareDraw();
            }

            if ((info.vRotateAngle == 90 || info.vRotateAngle == 270)
                    && Build.VERSION.SDK_INT < 21) {
                // Below API 21 the layer is rotated by the file's own angle.
                if (info.vRotateAngle == 90) {
                    videoLayer.setRotate(90);
                } else {
                    videoLayer.setRotate(270);
                }
            }
            // The audio goes through addAudioLayer, which yields null if audioPad was already
            // released.
            if (info.hasAudio()) {
                addAudioLayer(videoPath);
            }

            return videoLayer;
        }
        return null;

    }

    public YUVLayer addYUVLayer(int yuv_w, int yuv_h) {
        final YUVLayer yuvSticker = new YUVLayer(context, yuv_w, yuv_h, padWidth, padHeight, null, updateMode);
        if (isDrawThread()) {
            yuvSticker.initEffect();
            addLayerInternal(yuvSticker);
        } else {
            synchronized (layersToAdd) {
                layersToAdd.add(yuvSticker);
            }
            // A YUV layer is marked with markPendingAdd instead of prepareDraw when queued.
            yuvSticker.markPendingAdd();
        }
        return yuvSticker;
    }

    public void bringToBack(Layer sticker) {
        synchronized (layerLock) {
            // Only recorded here; the move happens at the next applyPendingLayers, and a later
            // call before then replaces this one.
            layerToBack = sticker;
        }
    }

    public void bringToFront(Layer sticker) {
        synchronized (layerLock) {
            layerToFront = sticker;
        }
    }

    public void cancelDrawPad() {
        // Blocks until run's final signalFrame. cancelled keeps notifyCompleted from firing and
        // makes run discard the mixed audio.
        if (running) {
            super.setThreadRunning(false);
            running = false;
            cancelled = true;
            awaitFrame();
        }
        padActive = false;
        running = false;
    }

    public void changeLayerPosition(Layer layer, int position) {
        synchronized (layerLock) {
            // Ignored while another position change or swap is still pending.
            if (pendingLayerMove == null)
                pendingLayerMove = new LayerPositionChange(layer, position);
        }
    }

    public AudioLayer getMainAudioLayer() {
        return mainAudioLayer;
    }

    public VideoLayer getMainVideoLayer() {
        return mainVideoLayer;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 按各层的变换绘制所有层.
     */
    @Override
    protected final void drawAllLayers() {
        Layer sticker;
        for (int i = 0; i < layers.size(); i++) {
            sticker = layers.get(i);
            // Each layer's transform is enabled only around its own draw call.
            sticker.enableTransform();
            sticker.drawFrame();
            sticker.disableTransform();
        }
    }

    @Override
    public void release() {
        if (running) {
            // Waits for run to finish but leaves cancelled unset, so the run completes normally,
            // including muxing and notifyCompleted.
            running = false;
            awaitFrame();
        }

        running = false;
    }

    @Override
    public void releaseDrawPad() {
        if (running) {
            super.setThreadRunning(false);
            running = false;
            cancelled = true;
            awaitFrame();
        }
        padActive = false;
        running = false;

    }

    @Override
    public void removeAllLayer() {
        synchronized (layersToRemove) {
            // Only a flag; the draw thread clears the layers at the next applyPendingLayers.
            clearPending = true;
        }

    }

    @Override
    public void removeLayer(final Layer sticker) {
        if (sticker != null) {
            // The layer is marked ended at once, but it is removed and released later on the draw
            // thread; null is ignored.
            sticker.setEnded();

            synchronized (layersToRemove) {
                layersToRemove.add(sticker);
            }
        }
    }

    @Override
    public void run() {

        // Fails before any setup; abortStart reports -101 and wakes startDrawPad with ready false.
        if (videoPath == null || outputPath == null) {
            LSOLog.e("path is null! error");
            abortStart();
            return;
        }

        frameRate = mediaInfo.vFrameRate;
        // A zero bitrate or a zero codec size is treated as unreadable media.
        if (mediaInfo.vBitRate == 0 || mediaInfo.vCodecHeight == 0
                || mediaInfo.vCodecWidth == 0) {
            LSOLog.e("video do MediaInfo is error");
            abortStart();
            return;
        }

        try {
            // Alignment changes the pad size before the encoder and layers use it.
            if (needAlign) {
                padWidth = DrawPadUtil.alignSize(padWidth);
                padHeight = DrawPadUtil.alignSize(padHeight);
            }

            // From here on, add calls made on this thread apply directly instead of being queued.
            drawThread = Thread.currentThread();

            // The bitrate is derived from the pixel count when auto mode is on or no value was
            // given.
            if (autoBitrate || bitrate == 0) {
                bitrate = DrawPadUtil
                        .suggestBitrate(padWidth * padHeight, bitrate);
            }

            boolean ret = false;
            encoder = new VideoExecutor();
            encoder.prepare();
            // audioPad is kept only if audio layers were added; otherwise the original audio is
            // copied in by muxing at the end.
            if (!audioLayerAdded && audioPad != null) {
                audioPad.release();
                audioPad = null;
            }

            // With audio, the encoder writes to tempAudioPath and the output comes from a later
            // mux. Without audio, it writes straight to outputPath.
            if (audioPad != null || mediaInfo.hasAudio()) { // 有音频的状态.

                // 将视频中的音频提取
                tempAudioPath = FileUtil.newMp4Path();
                tempFiles.add(tempAudioPath);

                String inputPath = this.videoPath;
                String inputAudioPath = null;// 需要Mux的文件路径.

                if (mediaInfo.aCodecName != null) {
                    // The extension follows the codec so the stream can be copied: aac gives .aac,
                    // pcm_s16le gives .wav, and any other codec name becomes the suffix.
                    if (mediaInfo.aCodecName.equals("aac")) {
                        inputAudioPath = FileUtil.newAacPath();
                    } else if (mediaInfo.aCodecName.contains("pcm_s16le")) {
                        inputAudioPath = FileUtil.newWavPath();
                    } else {
                        inputAudioPath = FileUtil.newPathWithSuffix(mediaInfo.aCodecName);
                    }
                }

                tempFiles.add(inputAudioPath);

                BoxVideoEditor edit = new BoxVideoEditor();

                List<String> mCommandList = new ArrayList<String>();
                mCommandList.add("-i");
                mCommandList.add(inputPath);

                if (startTimeUs > 0) {
                    mCommandList.add("-ss");
                    // Times are passed in seconds; for example, startTimeUs 1,500,000 gives "1.5".
                    mCommandList.add((String.valueOf(startTimeUs / (1000.0f * 1000.0f))));
                }
                if (durationUs > 0) {
                    mCommandList.add("-t");
                    mCommandList.add((String.valueOf(durationUs / (1000.0f * 1000.0f))));
                }

                // -vn drops the video and -acodec copy keeps the audio unencoded.
                mCommandList.add("-vn");
                mCommandList.add("-acodec");
                mCommandList.add("copy");

                mCommandList.add("-y");
                mCommandList.add(inputAudioPath);

                String[] command = new String[mCommandList.size()];
                for (int i = 0; i < mCommandList.size(); i++) {
                    command[i] = mCommandList.get(i);
                }
                int vret = edit.executeVideoEditor(command);

                // A result of 0 means success; on failure the original video path serves as the
                // audio source for the final mux.
                if (vret == 0) {
                    extractedAudioPath = inputAudioPath;
                } else {
                    extractedAudioPath = inputPath; // 提取失败时,直接使用原视频.
                }

                ret = encoder.setupEncoder(padWidth, padHeight, bitrate,
                        (int) mediaInfo.vFrameRate,
                        tempAudioPath);

            } else {

                ret = encoder.setupEncoder(padWidth, padHeight, bitrate,
                        (int) mediaInfo.vFrameRate,
                        outputPath);

            }

            // On encoder setup failure, the waiting caller is released with ready false and no
            // error callback is sent.
            ready = ret;
            if (!ready) {
                signalFrame();
                return;
            }

            // EGL is bound to this thread; every GL call below and in the loop depends on it.
            encoder.setupEGL();

            GLUtil.clearColor(0f, 0f);
            GLUtil.clear(GLES20.GL_COLOR_BUFFER_BIT);

            createMainVideoLayer();

            if (null != audioPad) {

                // AudioPad writes its mix here. With a duration set, the main audio ends at
                // startTimeUs + durationUs, for example 2,000,000 + 5,000,000 = 7,000,000.
                decodedAudioPath = FileUtil.newAacPath();
                tempFiles.add(decodedAudioPath);

                AudioDataSource audioSource = new AudioDataSource(decodedAudioPath);
                audioPad.setDataSource(audioSource);
                if (durationUs > 0 && mainAudioLayer != null) {
                    mainAudioLayer.setEndTimeUs(startTimeUs + durationUs);// 主混音层的截取.
                }
            }
            addLayerInternal(mainVideoLayer);

            // When paused or suspended, the start is deferred to the loop, which starts the
            // encoder once frames resume.
            if (!hasPendingFrame()) {
                if (null != encoder) {
                    startAudio();
                }
            }

            // The flags are set before the signal, so startDrawPad returns true and isRunning is
            // already true.
            running = true;
            ready = true;
            cancelled = false; // 取消标记位,在结束的时候处理完毕后清零.
            signalFrame(); // 开始所有的动作,发送信号.

            // The render context and shader are set up after the caller is released, so both
            // threads proceed in parallel.
            RenderContext.setSize(padWidth, padHeight);
            RenderContext.setup();
            LayerShader.initLayer();

            encodedDurationUs = 0;
            boolean shouldRender;
            // Ends when the main video layer reports checkEndOfStream, or when running is cleared by
            // stop, an encoder error or the duration limit.
            while (!mainVideoLayer.checkEndOfStream() && running) {
                // Tasks and queued layer changes run every iteration, even while paused.
                runPendingTasks();
                applyPendingLayers();
                if (!hasPendingFrame()) {

                    if (null != encoder) {
                        final boolean busy = encoder.isStarted();
                        // This starts the encoder and audio when the pre-loop start was skipped
                        // because the pad was paused.
                        if (!busy) {
                            startAudio();
                        }
                    }

                    // Order matters: prepareLayers reads the main video time and sets framePending
                    // only after the decoders have been drained and the pts synced.
                    drainVideoLayers();
                    syncEncoderPts();
                    prepareLayers();
                    if (framePending) {
                        shouldRender = false;
                        if (null != mainVideoLayer) {
                            shouldRender = mainVideoLayer.isOutputReady(); //视频就绪时, 做为当前frame开始的标记.
                            mainVideoLayer.updateTexture();
                        }

                        // After a frame is rendered, continue skips the second pts sync and
                        // returns to the loop test.
                        if (shouldRender) {
                            updateOtherLayers();
                            renderFrame();
                            framePending = false;
                            continue;
                        }
                    }
                    syncEncoderPts();
                }

            }
            LayerShader.releaseLayer();// 当全部纹理生成完毕后,回收该layer层的内容.

            if (null != encoder) {
                // finishEncoding returns the final pts, which replaces encodedDurationUs if it is
                // positive.
                long presentationTimeUs = encoder.finishEncoding();
                if (presentationTimeUs > 0) {
                    encodedDurationUs = presentationTimeUs;
                }
            }

            releaseAllLayers();

            if (null != encoder) {
                encoder.release();
                encoder = null;
            }

            // When cancelled, the mix is discarded. Otherwise run waits for the audio samples to
            // end and muxes the encoded video with the mix, trimmed to the encoded length.
            if (null != audioPad && mainAudioLayer != null) {
                if (cancelled) {
                    audioPad.release();
                    audioPad = null;
                } else {
                    audioPad.joinSampleEnd();
                    muxVideoWithDuration(tempAudioPath, decodedAudioPath, outputPath);
                }
            }
            if (audioPad == null) { // 当主 视频存在音频, 且内部层没用用到的时候, 将视频的音频添加到tmpAudio上.
                // Without audioPad, the extracted or original audio is copied alongside the
                // encoded video into outputPath.
                if (mediaInfo.hasAudio() && extractedAudioPath != null) {
                    muxAudioIntoVideo(tempAudioPath, extractedAudioPath, outputPath);
                }
            }

            if (audioPad != null) {
                audioPad.release();
                audioPad = null;
            }

            running = false;
            onThreadFinished();
            // Completion is reported only for runs that were not cancelled; the final signal
            // releases anyone blocked in stop, cancel or release.
            if (!cancelled) {
                notifyCompleted();
            }
            cancelled = false;
            signalFrame();

        } catch (Exception e) {
            // Cleans up in the same order as the normal path, then abortStart reports -101 and
            // signals waiters.
            LSOLog.e("DrawPad run is error!!!");

            LayerShader.releaseLayer();
            releaseAllLayers();
            try {
                if (encoder != null) {
                    encoder.release();
                    encoder = null;
                }
            } catch (Exception eg) {
                eg.printStackTrace();
            }

            if (null != audioPad) {
                audioPad.release();
                audioPad = null;
            }
            running = false;
            e.printStackTrace();

            abortStart();
        }

    }

    public void setAudioProgressListener(
            onAudioPadThreadProgressListener onAudioProgress) {
        // Has no effect once audioPad has been released.
        if (audioPad != null) {
            audioPad.setAudioPadThreadProgressListener(onAudioProgress);
        }
    }

    /***
     * 设置时长.此时音频会自动截取.
     */
    public void setDurationTimeUs(long timeUs) {

        // Accepted only if positive and not past the end measured from startTimeUs. For example,
        // with vDuration 10.0 and startTimeUs 2,000,000 the limit is 8,000,000.
        if (timeUs > 0 && timeUs <= (mediaInfo.vDuration * 1000.0f * 1000.0f) - startTimeUs) {
            durationUs = timeUs;
        }
    }

    public void setEncoderBitrate(int bitsPerSecond) {
        // Used only when autoBitrate is off; 0 lets run pick a suggested value.
        bitrate = bitsPerSecond;
    }

    /***
     * 强制不使用音频,也不导出音频.
     */
    public void setIngoreAudio() {
        // Has no effect while running; afterwards addAudioLayer returns null.
        if (audioPad != null && !isRunning()) {
            audioPad.release();
            audioPad = null;
        }
    }

    /***
     * 设置输出的宽高; 若宽高的乘积大于1080P, 则把当前的宽高各缩小一半.
     */
    public void setScaleValue(int width, int height) {

        // Ignored while running. Above 2088960 pixels the current pad size is halved and the given
        // size is not used: for example, 2000x1200 requested on a 1280x720 pad gives 640x360.
        if (width > 0 && height > 0 && !isRunning()) {
            if (width * height > 2088960) {
                padWidth /= 2;
                padHeight /= 2;
                LSOLog.w(" setScaleValue  size biggeer than 1080P. divide to : " + width + " x "
                        + height + " ===>" + padWidth + " x " + padHeight);
            } else {
                padWidth = width;
                padHeight = height;
            }
        }
    }

    public void setStartTimeUs(long timeUs) {
        // Only positive values are taken. The main audio was already created from the
        // constructor's start time in initMainAudio.
        if (timeUs > 0) {
            startTimeUs = timeUs;
        }
    }

    @Override
    public void setUpdateMode(DrawPadUpdateMode mode, int fps) {
        synchronized (this) {
            // 刷新模式固定, 不做修改.
        }
    }

    public void setVideoFilter(LanSongFilter newFilter) {
        // Read only in createMainVideoLayer, so it takes effect only if set before startDrawPad.
        videoFilter = newFilter;

    }

    /**
     * 开启DrawPad线程
     */
    @Override
    public boolean startDrawPad() {
        if (!running) {
            super.setThreadRunning(true);

            Thread t = new Thread(this);
            synchronized (waitLock) {
                // Clearing the flag first keeps a stale signal from releasing the wait before the
                // new thread reports.
                frameReady = false;
            }
            t.start();
            // Blocks until run either signals success or fails; if already running, ready is
            // returned at once.
            awaitFrame();
        }
        return ready;
    }

    public boolean startDrawPad(boolean output) {
        setOutputEnabled(output);
        return startDrawPad();
    }

    /**
     * 停止DrawPad线程
     */
    @Override
    public void stopDrawPad() {
        if (running) {
            super.setThreadRunning(false);
            running = false;
            cancelled = true;
            awaitFrame();
        }
        padActive = false;
        running = false;
    }

    public void swapTwoLayerPosition(Layer layer1, Layer layer2) {
        synchronized (layerLock) {
            // Dropped if another position change is still pending.
            if (pendingLayerMove == null) {
                pendingLayerMove = new LayerPositionChange(layer1, layer2);
            }
        }
    }

    private static int muxAudioIntoVideo(String videoPath, String audioPath, String savePath) {

        // The first input supplies the audio and the second the video, both stream-copied;
        // aac_adtstoasc converts ADTS AAC for the MP4 container.
        List<String> mCommandList = new ArrayList<String>();
        mCommandList.add("-i");
        mCommandList.add(audioPath);
        mCommandList.add("-i");
        mCommandList.add(videoPath);
        mCommandList.add("-map");
        mCommandList.add("0:a");
        mCommandList.add("-map");
        mCommandList.add("1:v");
        mCommandList.add("-acodec");
        mCommandList.add("copy");
        mCommandList.add("-vcodec");
        mCommandList.add("copy");

        mCommandList.add("-absf");
        mCommandList.add("aac_adtstoasc");

        mCommandList.add("-y");
        mCommandList.add(savePath);

        String[] command = new String[mCommandList.size()];
        for (int i = 0; i < mCommandList.size(); i++) {
            command[i] = mCommandList.get(i);
        }

        BoxVideoEditor edit = new BoxVideoEditor();
        // The editor's result is returned, but run does not check it.
        int ret = edit.executeVideoEditor(command);
        return ret;
    }


    private int muxVideoWithDuration(String videoPath, String audioPath, String savePath) {

        List<String> mCommandList = new ArrayList<String>();
        mCommandList.add("-i");
        mCommandList.add(videoPath);
        mCommandList.add("-i");
        mCommandList.add(audioPath);

        long duration = this.encodedDurationUs;

        // -t is added only when more than one second was encoded; for example, 4,200,000 gives
        // "4.2", while 800,000 adds no limit.
        if (duration > 0 && duration / 1000000.0f > 1) {
            mCommandList.add("-t");
            mCommandList.add(String.valueOf(duration / (1000.0f * 1000.0f)));
        }

        mCommandList.add("-vcodec");
        mCommandList.add("copy");
        mCommandList.add("-acodec");
        mCommandList.add("copy");

        mCommandList.add("-y");
        mCommandList.add(savePath);

        String[] command = new String[mCommandList.size()];
        for (int i = 0; i < mCommandList.size(); i++) {
            command[i] = mCommandList.get(i);
        }
        BoxVideoEditor edit = new BoxVideoEditor();
        int ret = edit.executeVideoEditor(command);
        return ret;

    }

}

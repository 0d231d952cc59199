/*
 * Plays an AE template preview onto a caller-supplied Surface. AE JSON, MV (alpha and color video
 * pair), video and bitmap layers, plus audio layers, are collected first. startDrawPad() then runs
 * run() on a new thread and blocks until that thread signals through frameLock/frameReady that
 * setup succeeded or failed. run() works out the pad size and frame rate from the layers, mixes
 * audio to a file when needed and starts playback. It then draws a frame only when the audio
 * position reaches a new frame index, so the picture follows the audio clock rather than a timer.
 * When the loop ends, the render thread releases layers, GL objects and the player, then signals
 * once more so a blocked stop or cancel can return.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;

import com.lansosdk.LanSongAe.LSOAeDrawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 预览AE模板类
 * <p>
 * 在单独的线程中把各个图层渲染到设置的Surface上, 并同步播放音频.
 * </p>
 * 使用步骤:<br>
 * 1,new DrawPadAePreviewRunnable() 创建;<br>
 * 2,增加AE图层, MV图层, 视频层或图片层<br>
 * 3,增加音频层(如果需要)<br>
 * 4,setSurface() 设置渲染的Surface<br>
 * 5,startDrawPad()  开始绘制; <br>
 * 6,stopDrawPad() 停止, 或cancelDrawPad()/cancelWithAsync() 取消绘制;<br>
 */
public class DrawPadAePreviewRunnable extends DrawPad implements Runnable {
    /**
     * 多个图层, 都将在这里来draw;
     */
    private ArrayList layers;

    private AEVideoLayer videoLayer;

    private AeAudioMixer audioMixer;

    private AudioPreviewPlayer audioPlayer;

    private Context context;

    private int videoWidth = 0, videoHeight = 0;

    /**
     * Handshake between the render thread and the threads calling startDrawPad(), releaseDrawPad()
     * and cancelDrawPad(): the caller clears frameReady, notifyFrame() on the render thread sets
     * it, and waitForFrame() blocks until then.
     */
    final Object frameLock = new Object();
    volatile boolean frameReady = false;

    private boolean prepared = false;
    /**
     * Set by the render thread after setup succeeds; clearing it from another thread makes the
     * render loop fall through to cleanup at its next check.
     */
    boolean running = false;
    /**
     * Set by cancelDrawPad(); besides ending the loop it makes run() skip notifyCompleted().
     */
    boolean stopRequested = false;
    /**
     * Counter used by nextFrameTimeUs() only when an MV layer reports a time of 0.
     */
    private long frameIndex = 0;
    // 这个是来自加入层的 帧率, 或指定帧率
    private int frameRate = 0;
    private long durationUs = 0;
    /**
     * Microseconds per frame; addAeLayer() replaces it, and run() sets it again from frameRate.
     */
    private long frameIntervalUs = 60000L;

    private SurfaceBuffer renderContext;
    private VideoEncoder surfaceEncoder;
    private Surface surface = null;  // Surface to which we will render.


    // 当前渲染的帧
    private final Object currentFrameLock = new Object();

    /**
     * File whose own audio track can be played directly without mixing; the trimmed
     * addAudioLayer() overload clears it.
     */
    private String audioSourcePath = null;
    /**
     * File written by the audio mixer in run(); releaseDrawPad() and cancelDrawPad() delete it.
     */
    String mixedAudioPath;
    private long startTimeMs = 0;
    private boolean hasCustomAudio = false;
    /**
     * -1 means no frame has been drawn yet, so the first frame is drawn at index 0 without
     * consulting the audio clock.
     */
    private long lastRenderTime = -1;

    /**
     * Index of the frame last drawn, derived from the audio playback position.
     */
    private int currentFrame = 0;
    OnDrawPadCancelAsyncListener cancelListener;

    private float bgRed = 0;
    private float bgGreen = 0;
    private float bgBlue = 0;

    private boolean hasMvLayer=false;
    private boolean hasJsonLayer=false;
    /**
     * The mixer created here is released and set to null inside run(), so audio layers must be
     * added before startDrawPad().
     */
    public DrawPadAePreviewRunnable(Context context) {
        super(context);
        this.context = context;
        layers = new ArrayList();
        audioPlayer = new AudioPreviewPlayer(context);
        audioMixer=new AeAudioMixer();
    }

    @Override
    public void stopDrawPad() {
        // Same path as releaseDrawPad(), so stopRequested stays false and the render thread still
        // reports completion.
        releaseDrawPad();
    }

    /**
     * 设置DrawPad的尺寸, ae的话, 不用设置.
     */
    @Override
    public void updateDrawPadSize(int w, int h) {
        // Non-zero values here make run() skip deriving the size from AE or MV layers.
        this.videoWidth = w;
        this.videoHeight = h;
    }

    @Override
    public void releaseDrawPad() {
        // Clearing running sends the render loop into its cleanup, which ends with notifyFrame().
        // Waiting here means layers and surface objects are released before this method returns.
        if (running) {
            frameReady = false;
            running = false;
            waitForFrame();
        }
        FileUtil.deleteFile(mixedAudioPath);
        running = false;
    }

    /**
     * Only stores the listener and clears frameReady; when running, the rest of the cancellation
     * is handed to a DrawPadAeCancelRunnable on a new thread, so this returns at once.
     */
    public void cancelWithAsync(OnDrawPadCancelAsyncListener listener) {
        cancelListener=listener;
        if(running){
            frameReady = false;
            new Thread(new DrawPadAeCancelRunnable(this)).start();
        }
    }

    public void cancelDrawPad() {
        if (running) {
            frameReady = false;
            running = false;
            // stopRequested makes run() report only the stop, not completion.
            stopRequested=true;
            waitForFrame();
        }
        FileUtil.deleteFile(mixedAudioPath);
        running = false;
    }

    @Override
    public void finalize() {
        release();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The player is set to null when the render thread finishes, after which this does nothing.
     */
    public void setPlayerVolume(float volume) {
        if (audioPlayer != null)
            audioPlayer.setVolume(volume);
    }

    /**
     * Must be set before startDrawPad(); run() fails setup if the surface is null or invalid.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Advances every layer to its next state without drawing: MV layers update their textures, and
     * each layer applies queued changes and runs its animations. The returned time comes from the
     * last MV layer in the list. With no MV layer it stays -1, and only a reported 0 switches to
     * the counter-based time.
     */
    private long nextFrameTimeUs() {
        long nextFrameTimeUs = -1;
        for (Iterator it = layers.iterator(); it.hasNext(); ) {
            Layer l = (Layer) it.next();
            if(l instanceof  AEMVLayer){
                AEMVLayer mvLayer=(AEMVLayer)l;
                nextFrameTimeUs =mvLayer.updateTexture();
            }
            l.applyPendingChanges();
            l.runAnimations();
        }
        if (nextFrameTimeUs == 0) {
            int rate = frameRate;
            if (rate <= 0) {
                rate = 25;
            }
            // For example, frameIndex 3 at 25 fps gives 3 * 1000000 / 25 = 120000 µs.
            nextFrameTimeUs = frameIndex * 1000000L / rate;
            ++frameIndex;
        }

        return nextFrameTimeUs;
    }

    /**
     * The mixer needs a total length before audio can be placed. It comes from durationUs, which
     * only a previously added AE, MV or video layer sets, so adding audio first returns false.
     */
    private boolean prepareAudio() {

        if (audioMixer!=null && audioMixer.hasDuration()==false) {
            if(durationUs>0){
                // Converted to seconds, e.g. 5,000,000 µs becomes 5.0.
                audioMixer.setDuration( durationUs/1E06F);
            }else{
                LSOLog.e("please add AE export files first!!");
                return false;
            }
        }
        return true;
    }

    /**
     * 增加一个音频层
     *
     * @param audioPath 待合成的音频文件
     * @return 成功返回音频图层, 失败则返回空
     */
    public AudioLayer addAudioLayer(final String audioPath) {

        AudioLayer audioAttr = null;
        if (prepareAudio()) {
            // Marking custom audio forces run() to mix to a file instead of playing the source
            // file's track directly.
            hasCustomAudio = true;
            audioAttr = audioMixer.addAudioLayer(audioPath);
        }
        return audioAttr;
    }

    /**
     * 给目标AE叠加一段音乐
     *
     * @param audioPath 需要插入的音频
     * @param atMs  插入的位置
     * @param startTimeUs  原音频裁剪的开始时间
     * @param endTimeUs    原音频裁剪的结束时间
     * @return 成功返回音频图层, 失败则返回空
     */
    public AudioLayer addAudioLayer(String audioPath, long atMs, long startTimeUs, long endTimeUs) {

        AudioLayer audioAttr = null;
        if (prepareAudio()) {
            // Clearing the source path also forces mixing in run().
            audioSourcePath = null;
            hasCustomAudio = true;
            audioAttr = audioMixer.addAudioLayer(audioPath, atMs, startTimeUs, endTimeUs);
        }
        return audioAttr;
    }


    /**
     * 添加一个图片图层, 是最常见的水印;
     *
     * @param bmp 图片, 可以有透明效果;
     * @return 返回图片图层, 若失败则返回空
     */
    public BitmapLayer addBitmapLayer(final Bitmap bmp) {
        BitmapLayer layer = null;
        // A null bitmap, or one with zero width or height, adds nothing and returns null.
        if (bmp != null && bmp.getWidth() > 0 && bmp.getHeight() > 0) {
            layer = new BitmapLayer(bmp);
            layers.add(layer);
        }
        return layer;
    }

    /**
     * 添加一个AE的JSON图层; 正在运行或drawable无效时不添加.
     *
     * @param drawable 渲染的数据对象
     * @return AE图层, 失败返回空
     */
    public AEJsonLayer addAeLayer(LSOAeDrawable drawable) {

        if (running || drawable==null || drawable.getAeDrawable().getComposition()==null) {
            return null;
        }
        // Only the first layer that sets a duration fixes the length; e.g. 3000 becomes 3,000,000
        // µs.
        if(durationUs==0){
            durationUs=(drawable.getAeDrawable().getDurationMs()*1000L); //du的单位是MS.
        }

        AEJsonLayer layer = new AEJsonLayer(drawable.getAeDrawable(), drawable.getAeDrawable().getComposition().getWidth(),
                drawable.getAeDrawable().getComposition().getHeight());

        // For example, a 25 fps template gives 40000 µs; run() recomputes this from frameRate
        // anyway.
        frameIntervalUs = (long) (1E06F / drawable.getJsonFrameRate());
        hasJsonLayer=true;
        layers.add(layer);
        return layer;
    }

    /**
     * 添加一个MV图层
     * @param alphaIntputFile 原视频
     * @param colorInputfile  透明视频
     * @return MVLayer对象
     */
    public AEMVLayer addMVLayer(final String alphaIntputFile,final String colorInputfile) {

        BoxMediaInfo mInfoA=new BoxMediaInfo(alphaIntputFile);
        BoxMediaInfo mInfoC=new BoxMediaInfo(colorInputfile);

        // Both files must prepare and the pad must not be running, otherwise nothing is added.
        if(mInfoA.prepare()==false || mInfoC.prepare()==false || running){
            LSOLog.w("drawPadAePreview  add mvLayer  error");
            return null;
        }

        AEMVLayer layer = new AEMVLayer(mInfoA,mInfoC);
        layers.add(layer);
        hasMvLayer=true;
        // Audio in the alpha file takes priority, and only that case records audioSourcePath.
        // Audio taken from the color file therefore always goes through mixing in run().
        if(mInfoA.hasAudio()){
            audioMixer.setMainAudio(alphaIntputFile);
            audioSourcePath=alphaIntputFile;
        }else if(mInfoC.hasAudio()){
            audioMixer.setMainAudio(colorInputfile);
        }
        if(durationUs==0){
            // vDuration is in seconds; 4.5 becomes 4,500,000 µs.
            durationUs=(long)(mInfoA.vDuration*1E06F);
        }
        return layer;
    }

    public long getDurationUS(){
        return durationUs;
    }

    /**
     * 增加一个视频输入源, 扩展专用,不推荐使用
     * @param inputFile 文件路径.
     * @return VideoLayer
     */
    public AEVideoLayer addVideoLayer(final String inputFile) throws IOException {

        BitmapSource source = new BitmapSource(inputFile);
        if (source.prepare() == false) {
            throw new IOException("input File error. please MediaInfo.checkFileReturnString(xxx):" + inputFile);
        }
        try {
            // Setting the pad size here means run() uses the video's dimensions rather than any AE
            // or MV layer size.
            videoWidth=source.mediaInfo.getWidth();
            videoHeight=source.mediaInfo.getHeight();
            videoLayer=new AEVideoLayer(source, videoWidth, videoHeight, null,
                    DrawPadUpdateMode.AUTO_FLUSH);
            layers.add(videoLayer);
            // Unlike AE and MV layers, a video layer always overwrites durationUs.
            durationUs=(long)(source.mediaInfo.vDuration*1E06F);
            // 如果视频文件里自带有音频, 则同时加入声音处理.
            if (source.mediaInfo.hasAudio() == true) {
                audioMixer.setMainAudio( inputFile );
                audioSourcePath = inputFile;
            }
        } catch (Exception e) {
            throw new IOException("input File error. please MediaInfo.checkFileReturnString(xxx):" + inputFile);
        }
        return videoLayer;
    }

    /**
     * Blocks the caller until the render thread calls notifyFrame(). Callers clear the flag before
     * they let the render thread signal, and the loop re-checks it, so a notify issued before this
     * point is not lost. Interrupts are swallowed, so the wait ends only through notifyFrame().
     */
    private void waitForFrame() {
        synchronized (frameLock) {
            while (!frameReady) {
                try {
                    frameLock.wait();
                } catch (InterruptedException ie) {
                }
            }
        }
    }

    /**
     * Wakes a single waiter; each waitForFrame() call is matched by one signal from the render
     * thread.
     */
    private void notifyFrame() {
        synchronized (frameLock) {
            frameReady = true;
            frameLock.notify();
        }
    }

    @Override
    public boolean startDrawPad() {
        // The wait ends either after an early failure with prepared false, or after setup and
        // audio mixing, just before playback starts. When already running, this returns the
        // current prepared value without starting another thread.
        if (!running) {
            frameReady = false;
            Thread thread = new Thread(this);
            thread.start();
            waitForFrame();
        }
        return prepared;
    }


    @Override
    public void run() {
        // 当图层被删除的时候, layer 为 空, 所以不用画图了.
        if (layers.size() == 0) {
            prepared = false;
            notifyFrame();
            return;
        }
        // Each early exit sets prepared false and signals, so startDrawPad() returns false instead
        // of blocking.
        if (surface == null || !surface.isValid()) {
            prepared = false;
            notifyFrame();
            return;
        }

        // The loop has no break, so the last AE or MV layer in the list decides the size.
        if (this.videoWidth == 0 || this.videoHeight == 0) {
            Layer layer;
            for (int i = 0; i < layers.size(); i++) {
                layer = (Layer) layers.get(i);
                if(layer instanceof AEMVLayer){
                    AEMVLayer mvLayer=(AEMVLayer) layer;
                    videoWidth=mvLayer.layerWidth;
                    videoHeight=mvLayer.layerHeight;
                }
                if(layer instanceof  AEJsonLayer){
                    AEJsonLayer jsonLayer=(AEJsonLayer) layer;
                    videoWidth=jsonLayer.sourceWidth;
                    videoHeight=jsonLayer.sourceHeight;
                }
            }
        }
        // If no layer supplied a size and none was set, setup fails.
        if(videoWidth==0 || videoHeight==0){
            prepared=false;
            notifyFrame();
            return ;
        }

        super.updateDrawPadSize(videoWidth, videoHeight);
        for (int i = 0; i < layers.size(); i++) {
            ((Layer) layers.get(i)).setPadSize(videoWidth, videoHeight);
        }
        // When frameRate is still 0, a video layer supplies it. Otherwise the first MV layer, or
        // failing that the first AE layer, supplies it rounded to nearest: 29.97 + 0.5 truncates
        // to 30. MV and AE rates replace any value already set.
        if (videoLayer != null) {
            if (frameRate == 0) {
                frameRate = (int) videoLayer.bitmapSource.mediaInfo.vFrameRate;
            }
        } else {
            if (hasMvLayer) {
                for (Iterator it = layers.iterator(); it.hasNext(); ) {
                    Layer layer = (Layer) it.next();
                    if(layer instanceof AEMVLayer){
                        AEMVLayer mvLayer=(AEMVLayer)layer;
                        frameRate=(int)(mvLayer.mediaInfo.vFrameRate+0.5f);
                        break;
                    }
                }
            }else if(hasJsonLayer){
                for (Iterator it = layers.iterator(); it.hasNext(); ) {
                    Layer layer = (Layer) it.next();
                    if(layer instanceof AEJsonLayer){
                        AEJsonLayer mvLayer=(AEJsonLayer)layer;
                        frameRate=(int)(mvLayer.getDrawable().getComposition().getFrameRate()+0.5f);
                        break;
                    }
                }
            }
        }

        if(frameRate==0){
            LSOLog.w("enc frame rate is 0; setting to 15" );
            frameRate = 15;
        }

        // Integer microseconds, e.g. 15 fps gives 66666.
        frameIntervalUs = 1000000 / frameRate;

        try {
            //如果音频已经合成好,就不去 合成
            if (audioMixer!=null) {
                // The mixer is given the same length as the visuals when no audio-layer call has
                // set it.
                if (audioMixer.hasDuration()==false)
                    audioMixer.setDuration( durationUs/1E06F);

                audioMixer.prepare();
            }

            stopRequested = false;


            renderContext = new SurfaceBuffer(1);

            if (surface != null) {
                // If EGL setup on the surface fails, the buffer is released and the early signal
                // lets startDrawPad() return false.
                surfaceEncoder = new VideoEncoder(renderContext, surface);
                prepared = surfaceEncoder.setup();
                if (!prepared) {
                    if (renderContext != null) {
                        renderContext.release();
                        renderContext = null;
                    }
                    notifyFrame();
                    return;
                }
            }

            // The encoder's GL context must be current on this thread before the viewport, shaders
            // and per-layer effects are initialised.
            surfaceEncoder.makeCurrent();
            RenderContext.setViewportSize(videoWidth, videoHeight);
            RenderContext.init();
            LayerShader.initLayer();

            for (Iterator it = layers.iterator(); it.hasNext(); ) {
                Layer layer = (Layer) it.next();
                layer.initEffect(); // 设置具体值,如果是图片层的话.
                layer.setScaledValue(scaledWidth, scaledHeight);
            }

            startTimeMs = System.currentTimeMillis();

            running = true;
            prepared=true;

            // When the only audio is the source file's unmodified track and no layer was added,
            // mixing is skipped and that file is played directly; otherwise the mixer writes
            // mixedAudioPath. In both cases the mixer is released, so getAEAudioLayer() returns
            // null from here on.
            if(audioSourcePath!=null && hasCustomAudio==false && audioMixer!=null && audioMixer.mainAudioLayer.modified==false){
                audioMixer.release();
                audioMixer=null;
            }else if(audioMixer!=null){
                mixedAudioPath = audioMixer.mixToFile();
                audioMixer.release(); // 在合成完成之后馬上就釋放;
                audioMixer=null;
            }

            running = true;
            // Signalling after the mix means startDrawPad() also waits for the mixed audio file to
            // be written.
            notifyFrame();


            //播放合成后的声音。
            if (mixedAudioPath != null) {
                // Playback starts after startDrawPad() has been released, and its position decides
                // which frame is drawn.
                audioPlayer.setDataSource( mixedAudioPath ,"AePreview audio path error");
                audioPlayer.start();
            }else if(audioSourcePath!=null ){
                audioPlayer.setDataSource( audioSourcePath ,"AePreview audio path error");
                audioPlayer.start();
            }


            // Each outer pass advances layer state once; the inner loop draws at most one frame
            // per pass.
            while (true) {
                nextFrameTimeUs();  //  计算出所有当前需要渲染的图层,不做绘制..
                // 每计算一次图层, 最多渲染一帧; 渲染后再次检查时进入下一次计算.
                boolean readyToDraw = true;
                while (true) {
                    // 达到目标就停止.
                    if (running && !stopRequested && !audioPlayer.completed) {
                        boolean isFinished;
                        // End check: with no video layer, the first AE JSON layer decides through
                        // hasFrameReady(), or if there is none, the first MV layer through
                        // isFinished(). With a video layer, isPadSizeEmpty() decides. A true
                        // result also leads to cleanup.
                        if(videoLayer==null){
                            AEJsonLayer jsonLayer = null;
                            for (int i = 0; i < layers.size(); i++) {
                                Object object = layers.get(i);
                                if (object instanceof AEJsonLayer) {
                                    jsonLayer = (AEJsonLayer)object;
                                    break;
                                }
                            }
                            if (jsonLayer != null) {
                                isFinished = jsonLayer.hasFrameReady();
                            } else {
                                isFinished = false;
                                for (int i = 0; i < layers.size(); i++) {
                                    Object object = layers.get(i);
                                    if (object instanceof AEMVLayer) {
                                        AEMVLayer layer = (AEMVLayer) object;
                                        isFinished = layer.isFinished();
                                        break;
                                    }
                                }
                            }
                        }else{
                            isFinished = videoLayer.isPadSizeEmpty();
                        }

                        if (!isFinished) {
                            boolean skippedLastFrame = false;
                            if (lastRenderTime == -1) {
                                lastRenderTime = 0;
                            } else {
                                // Frame index from the audio clock, e.g. 1000 ms at 40000 µs per
                                // frame gives 1000 * 1000 / 40000 = 25. An index not beyond
                                // currentFrame means there is nothing new to draw.
                                int x = (int) (audioPlayer.getCurrentPositionMs() * 1000 / frameIntervalUs);

                                if (x <= currentFrame) {
                                    skippedLastFrame = true;
                                } else {
                                    currentFrame = x;
                                }
                            }

                            //只有当画面有改变时才进行渲染 .
                            if (!skippedLastFrame && readyToDraw) {
                                // Timestamp of the drawn frame; index 25 at 40000 µs is 1,000,000
                                // µs.
                                long currentTimeUs = currentFrame * frameIntervalUs;

                                // If building fails, an error is reported and no layer is drawn,
                                // but the buffer is still presented below.
                                if (LayerShader.buildLayer( bgRed, bgGreen, bgBlue,0.0f, 3) == false) {
                                    notifyError(-105);
                                } else {
                                    for (Iterator it = layers.iterator(); it.hasNext(); ) {
                                        Layer l = (Layer) it.next();
                                        l.drawFrame();
                                        // Each layer is given the frame time after drawing it.
                                        l.setCurrentTimeUs(currentTimeUs);
                                    }
                                    LayerShader.destoryLayer();
                                    notifyProgress(currentTimeUs);
                                }
                                // Presentation time is in nanoseconds, hence the factor of 1000.
                                surfaceEncoder.setPresentationTime(currentTimeUs * 1000L);
                                surfaceEncoder.swapBuffers();
                                // With readyToDraw false, the next check leaves the inner loop, so
                                // nextFrameTimeUs() advances the layers before another draw.
                                readyToDraw = false;
                                continue;
                            }
                            if (!readyToDraw) {
                                break;
                            }
                            // 画面没有改变, 稍等再检查
                            DrawPadUtil.sleepMs(1);
                            continue;
                        }
                    }

                    // Every end condition reaches this point. Layers, encoder, pad state, render
                    // buffer and player are released here, on the thread that owns the GL context.
                    for (Iterator it = layers.iterator(); it.hasNext(); ) {
                        Layer layer = (Layer) it.next();
                        layer.release();
                    }
                    videoLayer=null;
                    running = false;

                    if (surfaceEncoder != null) {
                        surfaceEncoder.release();
                        surfaceEncoder = null;
                    }

                    super.release();

                    if (renderContext != null) {
                        renderContext.release();
                        renderContext = null;
                    }

                    if(audioPlayer!=null){
                        audioPlayer.stop();
                        audioPlayer.release();
                        audioPlayer=null;
                    }

                    notifyStopped();

                    // notifyCompleted() fires for a natural end or releaseDrawPad(), but not after
                    // cancelDrawPad().
                    if (!stopRequested)
                        notifyCompleted();
                    // Releases a releaseDrawPad() or cancelDrawPad() caller blocked in
                    // waitForFrame().
                    notifyFrame();
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception in setup or rendering reports error -101, frees the layer shader,
            // encoder and render buffer, clears running and signals, so a waiting caller is never
            // left blocked.
            LSOLog.e("DrawPadAePreview run is error!!!");
            notifyError(-101);
            LayerShader.releaseLayer();
            if (surfaceEncoder != null) {
                surfaceEncoder.release();
                surfaceEncoder = null;
            }
            if (renderContext != null) {
                renderContext.release();
                renderContext = null;
            }
            running = false;
            e.printStackTrace();
            notifyFrame();
        }
    }

    /**
     *
     * 返回当前渲染AE的帧数
     * @return  第几帧
     */
    public int getCurrentFrame() {
        int frame;
        // Reads the index last written by the render loop.
        synchronized (currentFrameLock) {
            frame = currentFrame;
        }
        return frame;
    }


    /**
     * 返回背景音乐图层, 没有则返回空.
     *
     * @return 背景音乐图层
     */
    public AudioLayer getAEAudioLayer() {
        // Available only while the mixer still exists and reports a duration; after run() releases
        // it, this returns null.
        if(audioMixer!=null && audioMixer.hasDuration()){
            return audioMixer.mainAudioLayer;
        }
        return null;
    }


    /**
     * 设置背景颜色
     *
     * @param red   红色
     * @param green 绿色
     * @param blue  蓝色
     */
    public void setbackgroundColor(float red, float green, float blue) {
        // Used as the background in LayerShader.buildLayer() for every frame drawn, starting with
        // the next one.
        bgRed = red;
        bgGreen = green;
        bgBlue = blue;
    }
}

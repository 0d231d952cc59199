/*
 * Records a video by drawing a stack of layers on a worker thread and feeding each drawn frame to
 * a video encoder at a fixed frame rate. startDrawPad starts a thread that runs drawLoop through
 * run(), then blocks on the readyLock handshake until encoder setup has succeeded or failed. Other
 * threads never touch the live layer list directly: adds, removals, clear-all and
 * move-to-back/front requests are queued and applied at the top of each loop iteration on the draw
 * thread. Frame timestamps come from the frame count, not the wall clock. releaseDrawPad stops the
 * loop and waits for its final signal, while cancel stops it without finishing the encoder or
 * reporting completion.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 自动模式的DrawPad实现类
 * 
 * 在这里我们使用线程来异步绘制
 */
public class DrawPadAutoRunnable extends DrawPad implements Runnable {
    /**
     * Guards backLayer and frontLayer, which bringToBack and bringToFront set from any thread and
     * the draw loop consumes.
     */
    private Object layerLock = new Object();//绘制层的锁定

    /**
     * When positive, the loop stops once a frame's timestamp reaches this value; zero or less
     * means run until stopped or cancelled.
     */
    private final long maxDurationUs;// 最大的编码录制时间
    private VideoExecutor encoder;
    private Thread drawThread;

    private int encodeBitrate;

    /**
     * Together with readyFlag, forms the start/stop handshake: a caller clears the flag and waits,
     * and the draw thread sets it after setup or on exit. The same lock also guards paused.
     */
    private final Object readyLock = new Object();
    private volatile boolean readyFlag = false;

    /**
     * Adjusts each nanosecond timestamp before it is sent to the encoder; a negative result skips
     * sending that frame's time.
     */
    private TimeStretcher frameTimer = null;

    /**
     * Value returned by startDrawPad; it is set true only after encoder setup succeeded.
     */
    private boolean started = false;

    private boolean paused = false;// 是否暂停
    private boolean running;

    /**
     * Set by cancel; when true, the end of drawLoop neither finishes the encoder nor calls
     * notifyCompleted.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Removal queue; its monitor also guards clearPending.
     */
    private ArrayList removedLayers = new ArrayList();
    private ArrayList addedLayers = new ArrayList();
    private boolean clearPending = false;

    private Layer backLayer = null; // 下一次绘制时要移到最后的图层
    private Layer frontLayer = null;
    /**
     * Frames drawn so far; the source of every timestamp in drawLoop.
     */
    private long frameCount = 0; // 已经绘制的帧数
    private final int frameRate;//输出视频的帧率.

    private String outputPath;
    
    public DrawPadAutoRunnable(Context context, int w, int h, long maxTimeUs, int frate, String output) {
        super(context, w, h);
        this.outputPath = output;
        this.maxDurationUs = maxTimeUs;
        this.frameRate = frate;
        this.running = false;
    }

    /**
     * 发送视频帧的时间戳到编码器
     * 
     */
    private void sendTimeToEncoder(long presentationTimeUs) {
        // Reads the field once so the null check and the call use the same reference.
        VideoExecutor encoder = this.encoder;
        if (encoder != null) {
            encoder.writeFrame(presentationTimeUs);
        }
    }

    private boolean isDrawThread() {
        return (Thread.currentThread() == drawThread);
    }
    
    /**
     * @throws Exception 有异常抛出
     */
    private void drawLoop() throws Exception {
        this.frameTimer = new TimeStretcher();

        // Alignment happens before the bitrate and encoder setup so both see the final pad size.
        if (alignPadSize) {
            drawPadWidth = DrawPadUtil.alignSize(drawPadWidth);
            drawPadHeight = DrawPadUtil.alignSize(drawPadHeight);
        }
        
        drawThread = Thread.currentThread();

        if (autoBitrate || encodeBitrate == 0) {
            encodeBitrate = DrawPadUtil.calcBitrate((drawPadWidth * drawPadHeight), encodeBitrate);
        }
        encoder = new VideoExecutor();
        encoder.init();

        boolean encoderResult = encoder.setup(drawPadWidth, drawPadHeight, encodeBitrate, frameRate, outputPath);
        
        // Signals even on failure so the thread blocked in startDrawPad wakes up and returns
        // false.
        if (!encoderResult) {
            signalReady();
            started = false;
            return;
        }

        encoder.createInputSurface();
        encoder.prepare();

        // 时间流速
        frameTimer.start();
        started = true;

        running = true;
        // Signals only after started and running are true, so startDrawPad returns true.
        signalReady();

        RenderContext.setSize(drawPadWidth, drawPadHeight);
        RenderContext.init();

        frameCount = 0;
        long currentTimeUs = 0;
        while (running) {
            runPendingTasks();
            // 删除掉不需要的
            synchronized (removedLayers) {

                // Clear-all is applied first, and any queued single removals are dropped with it.
                if (clearPending) {
                    clearLayers();
                    removedLayers.clear();
                    clearPending = false;
                }

                if (removedLayers.size() > 0) {
                    // Walks backwards so remove(i) never shifts an entry that has not been visited
                    // yet.
                    for (int i = removedLayers.size() - 1; i >= 0; i--) {
                        Layer layer = (Layer) removedLayers.get(i);
                        detachLayer(layer);
                        layer.release();
                        removedLayers.remove(i);
                    }
                    removedLayers.clear();
                }
            }
            
            // 添加所有新的图层,并对图层初始化
            synchronized (addedLayers) {
                if (addedLayers.size() > 0) {
                    // initEffect runs here on the draw thread before the layer joins the drawn
                    // list.
                    for (int i = 0; i < addedLayers.size(); i++) {
                        Layer layer = (Layer) addedLayers.get(i);
                        layer.initEffect();
                        attachLayer(layer);
                    }
                    addedLayers.clear();
                }
            }
            
            synchronized (layerLock) {
                // If the requested layer is not in the list yet, the request stays set and is
                // retried on the next iteration.
                if (backLayer != null && layers.contains(backLayer)) {
                    moveLayerToBack(backLayer);
                    backLayer = null;
                }
                if (frontLayer != null && layers.contains(frontLayer)) {
                    moveLayerToFront(frontLayer);
                    frontLayer = null;
                }
            }

            // Paused or empty pads sleep 1 ms without counting a frame, so timestamps do not
            // advance while nothing is drawn.
            if (isPaused() || layers.size() == 0) {// 当屏幕不需要绘制动画的情况下,就沉睡等待
                DrawPadUtil.sleep(1);
                continue;
            }

            for (Layer layer : layers) {
                if(layer instanceof MVLayer){
                    ((MVLayer)layer).isPadSizeEmpty();
                }
                if(layer instanceof GifLayer){
                    ((GifLayer)layer).isPadSizeEmpty();
                }
            }
    
            // On failure this reports -105 and ends the loop, so the release steps below still
            // run.
            if(!LayerShader.buildLayer(0f,0f,0f,0f,4)){
                notifyError(-105);
                running = false;
                break;
            }

            // 在OpenGL线程中真正绘制
            synchronized (this) {
                if(encoder != null){
                	// Canvas layers run their animations in a first pass; then every other layer
                	// runs its animations, and all layers draw in list order.
                	for (Layer layer : layers) {
                		if(layer instanceof CanvasLayer){
                			layer.runAnimations();
                		}
                	}
                	for (Layer layer : layers) {
                		if( !(layer instanceof CanvasLayer)){
                			layer.runAnimations();
                		}
                		layer.drawFrame();
                	}
                }
            }
            LayerShader.destoryLayer();

            // 计算当前图层时间
            currentTimeUs = (frameRate != 0) ? ((frameCount * 1000000L) / frameRate)
                                            : ((frameCount * 1000000L) / 25);
            // currentTimeUs was taken from the count before this increment, so frame 0 is at 0; at
            // 30 fps frame 3 is 3 * 1,000,000 / 30 = 100,000 us. A zero frame rate falls back to
            // 25 fps.
            frameCount++;

            // Progress listeners and every layer receive the same timestamp for this frame.
            notifyProgress(currentTimeUs);
            updateCurrentTime(currentTimeUs);//设置当前时间.
            for (Layer layer : layers) {
                layer.setCurrentTimeUs(currentTimeUs);
            }

            if (encoder != null)
                encoder.encodeFrame();

            // 发送图像帧到编码器
            long timeNs = currentTimeUs * 1000;
            // Converts to nanoseconds for the frame timer and back to microseconds; with no timer
            // the raw time is sent.
            if (frameTimer == null || (timeNs = frameTimer.adjust(timeNs)) >= 0) {
                sendTimeToEncoder(timeNs / 1000);
            }
            
            // For example, with maxDurationUs 3,000,000 at 25 fps, frame 75 gets 3,000,000 us,
            // which ends the loop after that frame is sent, so 76 frames are written.
            if ((maxDurationUs > 0) && (currentTimeUs >= maxDurationUs)) {
                running = false;
            }
        }

        // Only a normal stop finishes the encoder and writes a final timestamp; a cancel skips
        // both.
        if (!cancelled.get()) {
            // 让编码器知道数据已经到头了
            if (encoder != null)
                encoder.finish();
            sendTimeToEncoder(currentTimeUs);
        }

        if (running) {
            running = false;
        }

        // 已经终止,清除所有的
        if (removedLayers.size() > 0) {
            // Layers still queued when the loop ended are released without ever being attached.
            for (int i = removedLayers.size() - 1; i >= 0; i--) {
                ((Layer) removedLayers.get(i)).release();
                removedLayers.remove(i);
            }
            removedLayers.clear();
        }

        // 清除所有新增加的
        if (addedLayers.size() > 0) {
            for (int i = addedLayers.size() - 1; i >= 0; i--) {
                ((Layer) addedLayers.get(i)).release();
                addedLayers.remove(i);
            }
            addedLayers.clear();
        }

        // Releases the live layers in reverse order and empties the list.
        if (layers.size() > 0) {
            for (int i = layers.size() - 1; i >= 0; i--) {
                layers.get(i).release();
                layers.remove(i);
            }
            layers.clear();
        }

        if (encoder != null) {
            encoder.release();
            encoder = null;
        }

        // Completion is reported only on a normal stop; the final signal wakes a caller blocked in
        // releaseDrawPad.
        if (!cancelled.get()) {
            notifyCompleted();
        }
        signalReady();
    }

    /**
     * The flag is awaited; callers reset it beforehand. Interrupts are swallowed and the wait goes on.
     */
    private void waitUntilReady() {
        synchronized (readyLock) {
            while (!readyFlag) {
                try {
                    readyLock.wait();
                } catch (InterruptedException ie) {
                }
            }
        }
    }

    private void signalReady() {
        synchronized (readyLock) {
            readyFlag = true;
            readyLock.notify();
        }
    }

    /**
     * Reads paused under the same lock that pauseThread and resumeThread write it with.
     */
    protected boolean isPaused() {
        synchronized (readyLock) {
            return paused;
        }
    }

    /**
     * On the draw thread the layer is initialized and attached at once; from any other thread it
     * is queued and attached at the top of the next loop iteration, while prepareDraw runs on the
     * caller's thread. The other add methods below follow the same pattern.
     */
    @Override
    public BitmapLayer addBitmapLayer(Bitmap bmp, LanSongFilter filter) {
        BitmapLayer layer = new BitmapLayer(bmp, drawPadWidth, drawPadHeight, filter, DrawPadUpdateMode.AUTO_FLUSH);
        if (isDrawThread()) {//若是初始化的线程,直接初始化
            layer.initEffect();
            attachLayer(layer);
        } else {
            synchronized (addedLayers) {
                addedLayers.add(layer);
            }
            layer.prepareDraw();
        }
        return layer;
    }

    @Override
    public CanvasLayer addCanvasLayer() {
        CanvasLayer layer = new CanvasLayer(drawPadWidth, drawPadHeight, null, DrawPadUpdateMode.AUTO_FLUSH);
        if (isDrawThread()) {// 若是初始化的线程,直接初始化
            layer.initEffect();
            attachLayer(layer);
        } else {
            synchronized (addedLayers) {
                addedLayers.add(layer);
            }
            layer.prepareDraw();
        }
        return layer;
    }

    @Override
    public DataLayer addDataLayer(int w,int h) {
        DataLayer layer = new DataLayer(w,h,drawPadWidth, drawPadHeight, null, DrawPadUpdateMode.AUTO_FLUSH);
        if (isDrawThread()) {
            layer.initEffect();
            attachLayer(layer);
        } else {
            synchronized (addedLayers) {
                addedLayers.add(layer);
            }
            layer.prepareDraw();
        }
        return layer;
    }

    public GifLayer addGifLayer(int res) {
        GifLayer layer = new GifLayer(context, res, drawPadWidth, drawPadHeight, null, DrawPadUpdateMode.AUTO_FLUSH);
        if (isDrawThread()) {
            layer.initEffect();
            attachLayer(layer);
        } else {
            synchronized (addedLayers) {
                addedLayers.add(layer);
            }
            layer.prepareDraw();
        }
        return layer;
    }

    public GifLayer addGifLayer(String file) {
        GifLayer layer = new GifLayer(file, drawPadWidth, drawPadHeight, null, DrawPadUpdateMode.AUTO_FLUSH);
        if (isDrawThread()) {
            layer.initEffect();
            attachLayer(layer);
        } else {
            synchronized (addedLayers) {
                addedLayers.add(layer);
            }
            layer.prepareDraw();
        }
        return layer;
    }

    public MVLayer addMVLayer(String rgbaPath,String rgbKeyPath) {
        MVLayer layer = new MVLayer(rgbaPath, rgbKeyPath, true, false,
                drawPadWidth, drawPadHeight, DrawPadUpdateMode.AUTO_FLUSH);
        if (isDrawThread()) {
            layer.initEffect();
            attachLayer(layer);
        } else {
            synchronized (addedLayers) {
                addedLayers.add(layer);
            }
            layer.prepareDraw();
        }
        return layer;
    }

    public MVLayer addMVLayer(String rgbaPath, String rgbKeyPath, boolean userMainPadRender) {
        MVLayer layer = new MVLayer(rgbaPath,rgbKeyPath, true, userMainPadRender,
                drawPadWidth, drawPadHeight, DrawPadUpdateMode.AUTO_FLUSH);
        if (isDrawThread()) {
            layer.initEffect();
            attachLayer(layer);
        } else {
            synchronized (addedLayers) {
                addedLayers.add(layer);
            }
            layer.prepareDraw();
        }
        return layer;
    }

    /**
     * Only records the request, and a later call before the next iteration replaces it.
     */
    public void bringToBack(Layer layer) {
        synchronized (layerLock) {
            backLayer = layer;
        }
    }

    public void bringToFront(Layer layer) {
        synchronized (layerLock) {
            frontLayer = layer;
        }
    }

    /**
     * Does not wait for the draw thread to exit.
     */
    public void cancel() {
        if (running) {
            cancelled.set(true);
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void pauseThread() {
        synchronized (readyLock) {
            paused = true;
        }
    }

    @Override
    public void release() {
        releaseDrawPad();
    }

    @Override
    public void releaseDrawPad(){
        // The flag is cleared before the loop is told to stop, so the signal sent at the end of
        // drawLoop is the one awaited.
        if (running) {
            readyFlag = false;
            running = false;
            waitUntilReady();
        }
        running = false;
    }

    @Override
    public void removeAllLayer() {
        synchronized (removedLayers) {
            clearPending = true;
        }
    }

    @Override
    public void removeLayer(Layer layer) {
        synchronized (removedLayers) {
            removedLayers.add(layer);
        }
    }

    public void resumeThread() {
        synchronized (readyLock) {
            paused = false;
        }
    }

    @Override
    public void run() {
        try {
            drawLoop();
            
        } catch (Exception e) {
            running = false;
            try {
                if (encoder != null) {
                    encoder.release();
                    encoder = null;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            signalReady();
            e.printStackTrace();
            notifyError(-101);
            LSOLog.e("DrawPad run is error!!!");
        }   
    }


    public void setEncodeBitrate(int bitr) {
        encodeBitrate = bitr;
    }

    @Override
    public boolean startDrawPad() {
        // Only starts a thread when not already running, then blocks until setup reports success
        // or failure.
        if (!running) {
            readyFlag = false;
            new Thread(this).start();
            waitUntilReady();
        }

        return started;
    }

    @Override
    public void stopDrawPad() {
        releaseDrawPad();
    }

}

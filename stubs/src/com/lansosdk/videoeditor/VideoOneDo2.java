// Stand-in for the LanSong video SDK (not served): one processing pass over a video (cut, filter,
// logo, added audio). The renderer is not rebuilt, so nothing is drawn, cut or mixed: behind the
// licence the output is a copy of the source video, written on a worker thread. Callbacks come on
// the main thread: progress ticks with rising time, then completed once with the output path, or
// the error (unlicensed: before any work).
package com.lansosdk.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.BoxMediaInfo;
import com.lansosdk.box.DrawPadUpdateMode;
import com.lansosdk.box.LSOLayerPosition;
import com.lansosdk.box.LSOLog;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class VideoOneDo2 {
    /** Error code: the SDK is not licensed. */
    private static final int ERROR_LICENSE = -1;
    /** Error code: the pass failed while running. */
    private static final int ERROR_RUNTIME = -101;

    private final String srcPath;
    private final long durationUs;
    private final int videoWidth, videoHeight;
    private long cutStartUs = 0;
    private long cutDurationUs;
    private final List<LanSongFilter> filters = new ArrayList<>();
    private final List<AudioLayer> audioLayers = new ArrayList<>();
    private BitmapLayer logoLayer;
    private OnLanSongSDKErrorListener errorListener;
    private OnLanSongSDKProgressListener progressListener;
    private OnLanSongSDKCompletedListener completedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running = false;
    private volatile boolean cancelled = false;
    private Thread worker;

    public VideoOneDo2(Context context, String srcPath) throws Exception {
        BoxMediaInfo info = new BoxMediaInfo(srcPath);
        if (!info.prepare() || !info.hasVideo()) {
            throw new FileNotFoundException("VideoOneDo2 input is not a video: " + srcPath);
        }
        this.srcPath = srcPath;
        this.durationUs = (long) (info.vDuration * 1000000.0);
        this.videoWidth = info.getWidth();
        this.videoHeight = info.getHeight();
        this.cutDurationUs = durationUs;
    }

    public long getVideoDurationUs() {
        return durationUs;
    }

    public boolean isRunning() {
        return running;
    }

    /** Cuts [startUs, endUs] out of the video; endUs -1 (or past the end) means to the end. */
    public void setCutDuration(long startUs, long endUs) {
        if (startUs >= 0 && startUs < durationUs) {
            cutStartUs = startUs;
        }
        if (endUs == -1 || endUs > durationUs) {
            cutDurationUs = durationUs - cutStartUs;
        } else {
            cutDurationUs = endUs - cutStartUs;
        }
    }

    /** Adds a music file; the layer keeps the looping flag. Null when the file does not exist. */
    public AudioLayer addAudioLayer(String path, boolean loop) {
        if (!LanSongFileUtil.fileExist(path)) {
            LSOLog.e("VideoOneDo2 addAudioLayer error, no file: " + path);
            return null;
        }
        AudioLayer layer = new AudioLayer();
        layer.setLooping(loop);
        audioLayers.add(layer);
        return layer;
    }

    public void addFilter(LanSongFilter filter) {
        filters.add(filter);
    }

    /** Logo picture layer at a corner of the video; null (no layer) for a null picture. */
    public BitmapLayer setLogoBitmapLayer(Bitmap bmp, LSOLayerPosition position) {
        if (bmp == null) {
            return null;
        }
        logoLayer = new BitmapLayer(bmp, videoWidth, videoHeight, null, DrawPadUpdateMode.AUTO_FLUSH);
        logoLayer.setPosition(position);
        return logoLayer;
    }

    public void setOnVideoOneDoErrorListener(OnLanSongSDKErrorListener listener) {
        errorListener = listener;
    }

    public void setOnVideoOneDoProgressListener(OnLanSongSDKProgressListener listener) {
        progressListener = listener;
    }

    public void setOnVideoOneDoCompletedListener(OnLanSongSDKCompletedListener listener) {
        completedListener = listener;
    }

    /** Starts the pass; false (and the error listener called) when unlicensed or already running. */
    public boolean start() {
        if (running) {
            return false;
        }
        if (!LanSoEditor.isLicensed()) {
            LSOLog.e("VideoOneDo2: the SDK is not licensed.");
            postError(ERROR_LICENSE);
            return false;
        }
        running = true;
        cancelled = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                runPass();
            }
        }, "VideoOneDo2");
        worker.start();
        return true;
    }

    private void runPass() {
        String dstPath = LanSongFileUtil.copyToCache(srcPath, (done, total) -> {
            final long ptsUs = cutDurationUs * done / total;
            final int percent = (int) (100 * done / total);
            mainHandler.post(() -> {
                if (!cancelled && progressListener != null) {
                    progressListener.onLanSongSDKProgress(ptsUs, percent);
                }
            });
            return !cancelled;
        });
        if (dstPath == null) {
            running = false;
            postError(ERROR_RUNTIME);
            return;
        }
        final String output = dstPath;
        running = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && completedListener != null) {
                    completedListener.onLanSongSDKCompleted(output);
                }
            }
        });
    }

    private void postError(final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && errorListener != null) {
                    errorListener.onLanSongSDKError(code);
                }
            }
        });
    }

    /** Stops a running pass and waits for it; no callback follows. */
    public void cancel() {
        if (running) {
            cancelled = true;
            try {
                worker.join();
            } catch (InterruptedException ignored) {
            }
        }
    }

    public void release() {
        cancel();
        filters.clear();
        audioLayers.clear();
        logoLayer = null;
    }
}

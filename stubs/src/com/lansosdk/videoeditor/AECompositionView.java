// Stand-in for the LanSong video SDK (not served): the view that previews and exports an AE
// composition (background video, AE json layer, mv layer, music). Nothing is rendered. Preview:
// behind the licence, a clock on the main thread ticks one json frame at a time and reports the
// time and percent of the composition's length; at the end (not looping) completed comes with a
// null path. Export: the output is a copy of the background video, written on a worker thread with
// export progress ticks, then completed with its path (isExportRunning() is still true then).
// Unlicensed, startPreview and startExport refuse (false).
package com.lansosdk.videoeditor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lansosdk.LanSongAe.LSOAeDrawable;
import com.lansosdk.box.AEJsonLayer;
import com.lansosdk.box.AEMVLayer;
import com.lansosdk.box.AEVideoLayer;
import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.BitmapSource;
import com.lansosdk.box.BoxMediaInfo;
import com.lansosdk.box.DrawPadUpdateMode;
import com.lansosdk.box.LSOAudioAsset;
import com.lansosdk.box.LSOLog;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKExportProgressListener;
import com.lansosdk.box.OnLanSongSDKPreviewBufferingListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.box.onDrawPadSizeChangedListener;

import java.io.FileNotFoundException;
import java.io.IOException;

public class AECompositionView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int padWidth, padHeight;
    private String backgroundPath;
    private long backgroundUs, mvUs;
    private LSOAeDrawable aeDrawable;
    private AEVideoLayer videoLayer;
    private AEJsonLayer jsonLayer;
    private AEMVLayer mvLayer;
    private LSOAudioAsset audioAsset;
    private boolean looping = false;
    private int exportBitrate;
    private OnLanSongSDKCompletedListener completedListener;
    private OnLanSongSDKProgressListener progressListener;
    private OnLanSongSDKExportProgressListener exportProgressListener;
    private OnLanSongSDKPreviewBufferingListener bufferingListener;
    private OnLanSongSDKErrorListener errorListener;
    private volatile boolean running = false, playing = false, exportRunning = false, cancelled = false;
    private long ptsUs;

    public AECompositionView(Context context) {
        super(context);
    }

    public AECompositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AECompositionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the composition size; the listener gets the size the view shows it at. */
    public void setDrawPadSize(final int width, final int height, final onDrawPadSizeChangedListener listener) {
        padWidth = width;
        padHeight = height;
        DrawPadView.postShownSize(this, mainHandler, width, height, listener);
    }

    /** The background video (bottom layer); IOException when it cannot be read as a video. */
    public AEVideoLayer addFirstLayer(String videoPath) throws IOException {
        BoxMediaInfo info = new BoxMediaInfo(videoPath);
        if (!info.prepare() || !info.hasVideo()) {
            throw new FileNotFoundException("AE background video cannot be read: " + videoPath);
        }
        backgroundPath = videoPath;
        backgroundUs = (long) (info.vDuration * 1000000.0);
        videoLayer = new AEVideoLayer(new BitmapSource(videoPath), info.vWidth, info.vHeight, null, DrawPadUpdateMode.AUTO_FLUSH);
        return videoLayer;
    }

    /** The AE json layer; its length and frame rate set the composition's. */
    public AEJsonLayer addSecondLayer(LSOAeDrawable drawable) {
        if (drawable == null || drawable.getAeDrawable() == null) {
            return null;
        }
        aeDrawable = drawable;
        jsonLayer = new AEJsonLayer(drawable.getAeDrawable(), drawable.getJsonWidth(), drawable.getJsonHeight());
        return jsonLayer;
    }

    /** The mv layer: a colour video and its mask video. */
    public AEMVLayer addThirdLayer(String colorPath, String maskPath) {
        BoxMediaInfo color = new BoxMediaInfo(colorPath);
        BoxMediaInfo mask = new BoxMediaInfo(maskPath);
        if (!color.prepare() || !mask.prepare()) {
            LSOLog.e("AE mv layer cannot be read: " + colorPath + " / " + maskPath);
            return null;
        }
        mvUs = (long) (color.vDuration * 1000000.0);
        mvLayer = new AEMVLayer(color, mask);
        return mvLayer;
    }

    public AudioLayer addAudioLayer(LSOAudioAsset asset) {
        if (asset == null) {
            return null;
        }
        audioAsset = asset;
        // The layer returned here is a bare AudioLayer with no link to the asset. The asset only
        // counts toward the length in durationUs, and no music reaches the exported copy, unlike
        // the SDK, which mixes the added audio into the composition.
        return new AudioLayer();
    }

    public void setPreviewLooping(boolean loop) {
        looping = loop;
    }

    public void setExportBitrate(int bitrate) {
        // The stub keeps this value, but its export never reads it: the output is a byte copy of
        // the background video, so the bitrate leaves the file unchanged, unlike the SDK's export,
        // which encodes at the bitrate set here.
        exportBitrate = bitrate;
    }

    public void setOnLanSongSDKCompletedListener(OnLanSongSDKCompletedListener listener) {
        completedListener = listener;
    }

    public void setOnLanSongSDKProgressListener(OnLanSongSDKProgressListener listener) {
        progressListener = listener;
    }

    public void setOnLanSongSDKExportProgressListener(OnLanSongSDKExportProgressListener listener) {
        exportProgressListener = listener;
    }

    public void setOnLanSongSDKPreviewBufferingListener(OnLanSongSDKPreviewBufferingListener listener) {
        bufferingListener = listener;
    }

    public void setOnLanSongSDKErrorListener(OnLanSongSDKErrorListener listener) {
        errorListener = listener;
    }

    /** Length of the composition: the AE json's, else the background's, the mv's or the music's. */
    private long durationUs() {
        if (aeDrawable != null) {
            return aeDrawable.getDurationUS();
        }
        if (backgroundUs > 0) {
            return backgroundUs;
        }
        if (mvUs > 0) {
            return mvUs;
        }
        return audioAsset != null ? audioAsset.getDurationUs() : 0;
    }

    private long frameUs() {
        float rate = aeDrawable != null ? aeDrawable.getJsonFrameRate() : 25;
        return (long) (1000000 / (rate > 0 ? rate : 25));
    }

    /** Whether the size is set and there is a layer to show. */
    public boolean isLayoutValid() {
        return padWidth > 0 && padHeight > 0 && durationUs() > 0;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            long duration = durationUs();
            if (ptsUs > duration) {
                if (looping) {
                    ptsUs = 0;
                } else {
                    playing = false;
                    if (completedListener != null) {
                        completedListener.onLanSongSDKCompleted(null);
                    }
                    return;
                }
            }
            if (progressListener != null) {
                progressListener.onLanSongSDKProgress(ptsUs, (int) (ptsUs * 100 / duration));
            }
            ptsUs += frameUs();
            mainHandler.postDelayed(this, frameUs() / 1000);
        }
    };

    /** Starts the preview; false when unlicensed or nothing can be shown. */
    public boolean startPreview() {
        if (!LanSoEditor.isLicensed()) {
            LSOLog.e("AECompositionView: the SDK is not licensed.");
            return false;
        }
        if (!isLayoutValid() || exportRunning) {
            return false;
        }
        running = true;
        playing = true;
        cancelled = false;
        ptsUs = 0;
        mainHandler.removeCallbacks(tick);
        mainHandler.post(tick);
        return true;
    }

    /** Exports after a preview started; false when not running or unlicensed. */
    public boolean startExport() {
        if (!running || exportRunning || !LanSoEditor.isLicensed()) {
            return false;
        }
        playing = false;
        mainHandler.removeCallbacks(tick);
        exportRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                export();
            }
        }, "AECompositionExport").start();
        return true;
    }

    private void export() {
        if (backgroundPath == null) {
            LSOLog.e("AE export: there is no background video to export.");
            finishExport(null);
            return;
        }
        final long duration = durationUs();
        String dstPath = LanSongFileUtil.copyToCache(backgroundPath, (done, total) -> {
            final long pts = duration * done / total;
            final int percent = (int) (100 * done / total);
            mainHandler.post(() -> {
                if (!cancelled && exportProgressListener != null) {
                    exportProgressListener.onLanSongSDKExportProgress(pts, percent);
                }
            });
            return !cancelled;
        });
        finishExport(dstPath);
    }

    /** Completed with the output path, or the error when there is none. */
    private void finishExport(final String path) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    if (path != null && completedListener != null) {
                        completedListener.onLanSongSDKCompleted(path);
                    } else if (path == null && errorListener != null) {
                        errorListener.onLanSongSDKError(-101);
                    }
                }
                exportRunning = false;
                running = false;
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isExportRunning() {
        return exportRunning;
    }

    /** Stops the preview or export; no callback follows. */
    public void cancel() {
        if (running) {
            cancelled = true;
        }
        playing = false;
        running = false;
        mainHandler.removeCallbacks(tick);
    }

    /** Cancels and drops the layers. */
    public void release() {
        cancel();
        backgroundPath = null;
        backgroundUs = mvUs = 0;
        aeDrawable = null;
        videoLayer = null;
        jsonLayer = null;
        mvLayer = null;
        audioAsset = null;
    }
}

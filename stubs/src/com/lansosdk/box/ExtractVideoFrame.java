// Stand-in for the LanSong video SDK (not served): takes pictures out of a video.
// setExtractSomeFrame(n) asks for n frames spread evenly over the video (at i * duration / n); they
// are decoded with jcodec on a worker thread and handed to the progress listener on the main thread
// in time order, then the completed listener is called once. Unlicensed, start() refuses (false)
// and nothing is delivered.
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lansosdk.videoeditor.AVDecoder;
import com.lansosdk.videoeditor.LanSoEditor;

public class ExtractVideoFrame {
    private final String videoPath;
    private final BoxMediaInfo info;
    private int bitmapWidth, bitmapHeight;
    private int frameCount = 1;
    private onExtractVideoFrameCompletedListener completedListener;
    private onExtractVideoFrameProgressListener progressListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running = false;
    private volatile boolean stopped = false;

    public ExtractVideoFrame(Context context, String videoPath) {
        this.videoPath = videoPath;
        this.info = new BoxMediaInfo(videoPath);
    }

    public void setBitmapWH(int width, int height) {
        bitmapWidth = width;
        bitmapHeight = height;
    }

    public void setExtractSomeFrame(int count) {
        frameCount = Math.max(1, count);
    }

    public void setOnExtractCompletedListener(onExtractVideoFrameCompletedListener listener) {
        completedListener = listener;
    }

    public void setOnExtractProgressListener(onExtractVideoFrameProgressListener listener) {
        progressListener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean start() {
        if (running) {
            return false;
        }
        if (!LanSoEditor.isLicensed()) {
            LSOLog.e("ExtractVideoFrame: the SDK is not licensed.");
            return false;
        }
        if (!info.prepare() || !info.hasVideo()) {
            return false;
        }
        running = true;
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                extract();
            }
        }, "ExtractVideoFrame").start();
        return true;
    }

    private void extract() {
        long handle = AVDecoder.decoderInit(videoPath);
        int w = info.vWidth, h = info.vHeight;
        long durationUs = (long) (info.vDuration * 1000000.0);
        int[] pixels = new int[w * h];
        for (int i = 0; i < frameCount && !stopped && handle != 0; i++) {
            final long ptsUs = durationUs * i / frameCount;
            if (AVDecoder.decoderFrame(handle, ptsUs, pixels) < 0) {
                break;
            }
            for (int p = 0; p < pixels.length; p++) {
                int c = pixels[p];
                pixels[p] = (c & 0xFF00FF00) | ((c & 0xFF) << 16) | ((c >> 16) & 0xFF);
            }
            Bitmap bmp = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
            if (bitmapWidth > 0 && bitmapHeight > 0 && (bitmapWidth != w || bitmapHeight != h)) {
                bmp = Bitmap.createScaledBitmap(bmp, bitmapWidth, bitmapHeight, true);
            }
            final Bitmap frame = bmp;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!stopped && progressListener != null) {
                        progressListener.onExtractBitmap(frame, ptsUs);
                    }
                }
            });
        }
        AVDecoder.decoderRelease(handle);
        running = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped && completedListener != null) {
                    completedListener.onCompleted(ExtractVideoFrame.this);
                }
            }
        });
    }

    /** Stops the extraction; nothing more is delivered. */
    public void stop() {
        stopped = true;
    }
}

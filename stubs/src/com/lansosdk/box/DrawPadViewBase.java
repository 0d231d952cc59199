// Stand-in for the LanSong video SDK (not served): the draw loop behind DrawPadView. The GL
// renderer is not rebuilt: a frame is a clock tick on the main thread (every 1/fps s while running
// and not paused) that runs the layers' pending changes and animations at the pad time and reports
// the progress; no pixels are drawn. With recording on, each tick adds a plain black frame of the
// asked size to an H.264 MP4 (jcodec), finished when the pad stops.
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.videoeditor.LanSoEditor;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.muxer.MP4Muxer;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public class DrawPadViewBase extends DrawPad {
    private final int padW, padH;
    private final ArrayList<Layer> padLayers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DrawPadUpdateMode mode = DrawPadUpdateMode.AUTO_FLUSH;
    private int fps = 25;
    private long ptsUs = 0;
    private boolean running = false;
    private boolean padPaused = false;
    private onDrawPadProgressListener progressListener;
    private onDrawPadCompletedListener completedListener;
    private int encodeWidth, encodeHeight, encodeFps;
    private String encodePath;
    private SeekableByteChannel encodeChannel;
    private MP4Muxer muxer;
    private MuxerTrack track;
    private ByteBuffer plainFrame;
    private int frameNo;

    public DrawPadViewBase(Context context, int padWidth, int padHeight) {
        super(context, padWidth, padHeight);
        padW = padWidth;
        padH = padHeight;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (!padPaused) {
                for (Layer layer : new ArrayList<>(padLayers)) {
                    layer.setCurrentTimeUs(ptsUs);
                    layer.applyPendingChanges();
                    layer.runAnimations();
                }
                writeFrame();
                if (progressListener != null) {
                    progressListener.onProgress(DrawPadViewBase.this, ptsUs);
                }
                ptsUs += 1000000L / fps;
            }
            if (running) {
                handler.postDelayed(this, 1000L / fps);
            }
        }
    };

    /** Records the pad into outPath (w x h at fps) while it runs. */
    public void setRealEncodeEnable(int width, int height, int frameRate, String outPath) {
        encodeWidth = width;
        encodeHeight = height;
        encodeFps = frameRate;
        encodePath = outPath;
    }

    @Override
    public void setUpdateMode(DrawPadUpdateMode mode, int frameRate) {
        this.mode = mode;
        if (frameRate > 0) {
            fps = frameRate;
        }
    }

    public void setOnDrawPadProgressListener(onDrawPadProgressListener listener) {
        progressListener = listener;
    }

    public void setOnDrawPadCompletedListener(onDrawPadCompletedListener listener) {
        completedListener = listener;
    }

    /** Starts the pad (paused if pauseDrawPad came first); false when unlicensed or already running. */
    @Override
    public boolean startDrawPad() {
        if (running) {
            return false;
        }
        if (!LanSoEditor.isLicensed()) {
            LSOLog.e("DrawPad: the SDK is not licensed.");
            return false;
        }
        ptsUs = 0;
        frameNo = 0;
        if (encodePath != null) {
            openEncoder();
        }
        running = true;
        handler.post(tick);
        return true;
    }

    public void pauseDrawPad() {
        padPaused = true;
    }

    public void resumeDrawPad() {
        padPaused = false;
    }

    public boolean isRunning() {
        return running;
    }

    /** Stops a running pad: finishes the recording and then calls the completed listener once. */
    @Override
    public void stopDrawPad() {
        if (!running) {
            return;
        }
        running = false;
        padPaused = false;
        handler.removeCallbacks(tick);
        closeEncoder();
        for (Layer layer : padLayers) {
            layer.release();
        }
        padLayers.clear();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (completedListener != null) {
                    completedListener.onCompleted(DrawPadViewBase.this);
                }
            }
        });
    }

    /** A picture layer over the pad; null for a null picture or when the pad is not running. */
    @Override
    public BitmapLayer addBitmapLayer(Bitmap bmp, LanSongFilter filter) {
        if (bmp == null || !running) {
            return null;
        }
        BitmapLayer layer = new BitmapLayer(bmp, padW, padH, filter, mode);
        layer.initEffect();
        padLayers.add(layer);
        return layer;
    }

    /** A layer fed by a video player through its SurfaceTexture; null when the pad is not running. */
    public VideoLayer addVideoLayer(int width, int height, LanSongFilter filter) {
        if (!running) {
            return null;
        }
        VideoLayer layer = new VideoLayer(null, width, height, padW, padH, filter, mode);
        layer.initEffect();
        padLayers.add(layer);
        return layer;
    }

    @Override
    public void removeLayer(Layer layer) {
        if (layer != null && padLayers.remove(layer)) {
            layer.release();
        }
    }

    private void openEncoder() {
        try {
            int w = encodeWidth > 0 ? encodeWidth : padW, h = encodeHeight > 0 ? encodeHeight : padH;
            Picture picture = Picture.create(w, h, ColorSpace.YUV420J);
            Arrays.fill(picture.getPlaneData(0), (byte) -128);
            H264Encoder encoder = H264Encoder.createH264Encoder();
            ByteBuffer buf = ByteBuffer.allocate(encoder.estimateBufferSize(picture));
            plainFrame = NIOUtils.clone(encoder.encodeFrame(picture, buf).getData());
            new File(encodePath).delete();
            encodeChannel = NIOUtils.writableChannel(new File(encodePath));
            muxer = MP4Muxer.createMP4MuxerToChannel(encodeChannel);
            track = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(new Size(w, h), ColorSpace.YUV420J));
        } catch (Exception e) {
            LSOLog.e("DrawPad encoder open error: " + encodePath, e);
            NIOUtils.closeQuietly(encodeChannel);
            encodeChannel = null;
            muxer = null;
        }
    }

    /** Every frame is the same plain key frame, so it is encoded once and written at each pad time. */
    private void writeFrame() {
        if (muxer == null) {
            return;
        }
        int rate = encodeFps > 0 ? encodeFps : fps;
        long pts = ptsUs * rate / 1000000L;
        try {
            track.addFrame(Packet.createPacket(plainFrame.duplicate(), pts, rate, 1, frameNo++, Packet.FrameType.KEY, null));
        } catch (Exception e) {
            LSOLog.e("DrawPad encode error.", e);
        }
    }

    private void closeEncoder() {
        if (muxer != null) {
            if (frameNo == 0) {
                writeFrame();
            }
            try {
                muxer.finish();
            } catch (Exception e) {
                LSOLog.e("DrawPad encoder finish error.", e);
            }
        }
        NIOUtils.closeQuietly(encodeChannel);
        encodeChannel = null;
        muxer = null;
        track = null;
    }
}

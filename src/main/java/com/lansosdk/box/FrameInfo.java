/*
 * Inspects video files and wraps one native handle obtained from the LanSongFast singleton.
 * checkFirstFrameIsKey works alone: it reads the first sample of a video track with MediaExtractor
 * and reports whether that sample is a sync sample. isLanSongVideo2 reuses the shared instance
 * from getInstance. prepare must run before the pts and index methods, which return 0 or do
 * nothing while the handle is 0. prepare releases any earlier handle first, so one instance holds
 * at most one open file at a time.
 */
package com.lansosdk.box;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class FrameInfo {
    private static FrameInfo instance;
    private static Object lock = new Object();
    private LanSongFast decoder;
    private long nativeHandle;
    private String path;

    /**
     * If several video tracks exist, the loop keeps the last one, and its max-input-size sizes the
     * read buffer. The result is true only when the sample flags equal 1, the MediaExtractor
     * sync-sample flag. Because this is an equality test, a first sample that carries further
     * flags counts as not key.
     */
    public static boolean checkFirstFrameIsKey(String filePath) {
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(filePath);
        } catch (Exception e) {
            LSOLog.e("error path" + e);
        }
        int trackIndex = -1;
        int maxInputSize = 0;
        for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
            try {
                MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
                String mime = trackFormat.getString("mime");
                if (mime.startsWith("video/")) {
                    trackIndex = i;
                    maxInputSize = trackFormat.containsKey("max-input-size")
                            ? trackFormat.getInteger("max-input-size") : 0;
                }
            } catch (Exception e) {
                LSOLog.e(" read error " + e);
            }
        }
        if (trackIndex == -1) {
            LSOLog.e("not found video track. get frist frame key  error");
            return false;
        }
        mediaExtractor.selectTrack(trackIndex);
        new MediaCodec.BufferInfo().presentationTimeUs = 0;
        if (maxInputSize > 0) {
            ByteBuffer buffer = ByteBuffer.allocate(maxInputSize);
            mediaExtractor.readSampleData(buffer, 0);
        }
        boolean isKey = mediaExtractor.getSampleFlags() == 1;
        mediaExtractor.release();
        return isKey;
    }

    /**
     * Creates the shared instance lazily under a static lock, so concurrent first calls get the
     * same object.
     */
    public static FrameInfo getInstance() {
        FrameInfo frameInfo;
        synchronized (lock) {
            if (instance == null) {
                instance = new FrameInfo();
            }
            frameInfo = instance;
        }
        return frameInfo;
    }

    /**
     * Opens the file on the shared instance and returns true when V0 and V1 of the native handle
     * give the same value. It returns false when prepare fails. The handle stays open afterwards
     * until the next prepare or release.
     */
    public static boolean isLanSongVideo2(String filePath) {
        FrameInfo frameInfo = getInstance();
        if (!frameInfo.prepare(filePath)) {
            return false;
        }
        long handle = frameInfo.nativeHandle;
        int first = handle != 0 ? frameInfo.decoder.V0(handle) : 0;
        long handle2 = frameInfo.nativeHandle;
        return first == (handle2 != 0 ? frameInfo.decoder.V1(handle2) : 0);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Frees the native handle if the instance is collected while it is still open.
        long handle = this.nativeHandle;
        if (handle != 0) {
            this.decoder.release(handle);
            this.nativeHandle = 0;
        }
    }

    public long getNextAudioPts() {
        long handle = this.nativeHandle;
        if (handle != 0) {
            return this.decoder.getNextAudioPts(handle);
        }
        return 0;
    }

    public long getNextVideoKey() {
        long handle = this.nativeHandle;
        if (handle != 0) {
            return this.decoder.getNextVideoKey(handle);
        }
        return 0;
    }

    public long getNextVideoPts() {
        long handle = this.nativeHandle;
        if (handle != 0) {
            return this.decoder.getNextVideoPts(handle);
        }
        return 0;
    }

    /**
     * The decoder is fetched once and then kept. Returns true only for an existing file whose
     * native prepare gives a nonzero handle. A null or missing path leaves the handle at 0 and
     * returns false. Runs under the instance lock, so the release and the reopen happen as one
     * step.
     */
    public boolean prepare(String filePath) {
        this.path = filePath;
        if (this.decoder == null) {
            this.decoder = LanSongFast.getInstance();
        }
        synchronized (this) {
            release();
            if (filePath != null) {
                if (FileUtil.fileExist(filePath)) {
                    this.nativeHandle = this.decoder.prepare(filePath);
                    if (this.nativeHandle != 0) {
                        return true;
                    }
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * Resets the handle to 0, so later getters return 0 and a second release does nothing.
     */
    public void release() {
        if (this.nativeHandle != 0) {
            this.decoder.release(this.nativeHandle);
            this.nativeHandle = 0L;
        }
    }

    public void resetAudioIndex() {
        long handle = this.nativeHandle;
        if (handle != 0) {
            this.decoder.resetAudioIndex(handle);
        }
    }

    public void resetVideoKeyIndex() {
        long handle = this.nativeHandle;
        if (handle != 0) {
            this.decoder.resetVideoKeyIndex(handle);
        }
    }
}

/*
 * Represents an audio source that is decoded to a PCM file on a background thread, unless it is
 * already pcm_s16le. Callers use awaitPcmPath to join the decode thread and get the PCM path.
 * getAudioPath returns the PCM path only after that join and otherwise falls back to the source
 * path. The PCM file is deleted at finalization when this object created it.
 */
package com.lansosdk.box;

import java.io.FileNotFoundException;

/**
 *  音频的resource资源文件.
 */
public class LSOAudioAsset {
    protected VideoInfo mediaInfo;
    protected String path;
    /**
     * Range bounds in microseconds; the end defaults to DrawPadUtil.maxDurationUs, which covers
     * the whole file.
     */
    long startTimeUs;
    private long durationUs;
    long endTimeUs;
    private boolean ownsPcmFile;

    String pcmPath;

    Thread decodeThread =null;

    public LSOAudioAsset(String path) throws Exception{
        this.mediaInfo = new VideoInfo(path);
        if (!this.mediaInfo.prepare() || !this.mediaInfo.hasAudio()) {
            throw new FileNotFoundException("LSOAudioAsset input path is error.mediaInfo is:" + this.mediaInfo.toString());
        }
        this.path = path;
        this.startTimeUs = 0;
        // aDuration is in seconds, so 2.5 becomes 2500000 us.
        this.durationUs = (long) (this.mediaInfo.aDuration * 1000.0f * 1000.0f);
        this.endTimeUs = DrawPadUtil.maxDurationUs();
        // An input that is already PCM is used directly and is never deleted.
        if ("pcm_s16le".equals(this.mediaInfo.aCodecName)) {
            this.pcmPath = this.path;
            this.ownsPcmFile = false;
            return;
        }
        this.ownsPcmFile = true;
        startDecoding();
    }

    public LSOAudioAsset(String path, long startUs, long endUs) throws Exception {
        this.mediaInfo = new VideoInfo(path);
        if (!this.mediaInfo.prepare() || !this.mediaInfo.hasAudio()) {
            throw new FileNotFoundException("LSOAudioAsset input path is error.mediaInfo is:" + this.mediaInfo.toString());
        }
        this.path = path;
        // An invalid range, with the end not after the start or the start at or past the audio
        // length, falls back to the whole file.
        if (endUs <= startUs || startUs >= ((long) (this.mediaInfo.aDuration * 1000.0f * 1000.0f))) {
            this.startTimeUs = 0;
            this.endTimeUs = DrawPadUtil.maxDurationUs();
        } else {
            this.startTimeUs = startUs;
            this.endTimeUs = endUs;
        }
        this.ownsPcmFile = true;
        startDecoding();
    }

    /**
     * Runs DecodeTask on a new thread; awaitPcmPath later joins it and clears the reference.
     */
    private void startDecoding() {
        this.decodeThread = new Thread(new DecodeTask(this));
        this.decodeThread.start();
    }

    /**
     * 返回 输入给AudioPad的音频文件路径.
     * 解码线程已结束且PCM文件存在时返回PCM路径,否则返回原始输入路径.
     */
    protected final String getAudioPath() {
        if (this.decodeThread == null && FileUtil.fileExist(this.pcmPath)) {
            return this.pcmPath;
        }
        return this.path;
    }

    /**
     * 等待并返回pcm路径.
     *
     * @return 输入AudioPad 的PCM路径.
     */
    protected final String awaitPcmPath() {
        // The join blocks until decoding ends. Clearing the thread afterwards lets getAudioPath
        // switch to the PCM path.
        if (this.decodeThread != null) {
            try {
                this.decodeThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.decodeThread = null;
        }
        return this.pcmPath;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (this.ownsPcmFile) {
            FileUtil.deleteFile(this.pcmPath);
        }
    }

    public long getDurationUs() {
        return this.durationUs;
    }

    @Override
    public String toString() {
        return "LSOAudioAsset : " + (this.mediaInfo != null ? this.mediaInfo.toString() : this.path);
    }
}

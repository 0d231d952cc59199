// Stand-in for the LanSong video SDK (not served): its media probe. Reads an MP4/M4A/MOV file's
// video and audio tracks with jcodec's MP4 demuxer: durations in seconds, coded size, rotation,
// frame rate, codec names, sample rate and channels. Other containers are not read (prepare fails).
package com.lansosdk.box;

import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;

import java.io.File;

/**
 * Probes only the first video and first audio track through jcodec's MP4 demuxer. Frame rate is
 * total frames over duration, so 250 frames in 10 s gives 25 fps. Bit rate is the whole file's
 * bits over duration, which means the video figure includes the audio, and the audio bit rate is
 * set only when there is no video. getWidth and getHeight swap the sides at 90 or 270 degrees.
 */
public class BoxMediaInfo {
    public String filePath;
    public int vWidth, vHeight, vCodecWidth, vCodecHeight;
    public float vDuration, vFrameRate, vBitRate, vRotateAngle;
    public String vCodecName, vPixelFmt;
    public float aDuration;
    public int aSampleRate, aChannels, aBitRate;
    public String aCodecName;
    private boolean hasVideo, hasAudio;

    public BoxMediaInfo(String path) {
        filePath = path;
    }

    public boolean prepare() {
        if (filePath == null || !new File(filePath).isFile()) {
            return false;
        }
        SeekableByteChannel ch = null;
        try {
            ch = NIOUtils.readableChannel(new File(filePath));
            MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(ch);
            long bits = new File(filePath).length() * 8;
            if (!demuxer.getVideoTracks().isEmpty()) {
                DemuxerTrackMeta meta = demuxer.getVideoTracks().get(0).getMeta();
                hasVideo = true;
                vDuration = (float) meta.getTotalDuration();
                vFrameRate = vDuration > 0 ? meta.getTotalFrames() / vDuration : 0;
                vBitRate = vDuration > 0 ? bits / vDuration : 0;
                vCodecName = codecName(meta.getCodec());
                if (meta.getVideoCodecMeta() != null) {
                    Size size = meta.getVideoCodecMeta().getSize();
                    vCodecWidth = vWidth = size.getWidth();
                    vCodecHeight = vHeight = size.getHeight();
                    ColorSpace color = meta.getVideoCodecMeta().getColor();
                    vPixelFmt = color == ColorSpace.YUV420J ? "yuvj420p" : color == ColorSpace.YUV420 ? "yuv420p" : null;
                }
                if (meta.getOrientation() != null) {
                    vRotateAngle = Integer.parseInt(meta.getOrientation().name().substring(2));
                }
            }
            if (!demuxer.getAudioTracks().isEmpty()) {
                DemuxerTrack track = demuxer.getAudioTracks().get(0);
                DemuxerTrackMeta meta = track.getMeta();
                hasAudio = true;
                aDuration = (float) meta.getTotalDuration();
                aCodecName = codecName(meta.getCodec());
                if (meta.getAudioCodecMeta() != null) {
                    aSampleRate = meta.getAudioCodecMeta().getSampleRate();
                    aChannels = meta.getAudioCodecMeta().getChannelCount();
                }
                aBitRate = aDuration > 0 && !hasVideo ? (int) (bits / aDuration) : 0;
            }
            return hasVideo || hasAudio;
        } catch (Exception e) {
            LSOLog.e("media info prepare error: " + filePath, e);
            return false;
        } finally {
            NIOUtils.closeQuietly(ch);
        }
    }

    private static String codecName(Codec codec) {
        if (codec == null) return null;
        if (codec == Codec.RAW || codec == Codec.PCM) return "pcm_s16le";
        return codec.name().toLowerCase();
    }

    public boolean hasVideo() { return hasVideo; }
    public boolean hasAudio() { return hasAudio; }

    /** Width as shown, that is after the rotation. */
    public int getWidth() { return vRotateAngle == 90 || vRotateAngle == 270 ? vHeight : vWidth; }
    public int getHeight() { return vRotateAngle == 90 || vRotateAngle == 270 ? vWidth : vHeight; }

    @Override
    public String toString() {
        return filePath + " video:" + hasVideo + " " + vCodecName + " " + vWidth + "x" + vHeight + " rotate " + vRotateAngle
                + " " + vDuration + "s " + vFrameRate + "fps; audio:" + hasAudio + " " + aCodecName + " "
                + aSampleRate + "Hz " + aChannels + "ch " + aDuration + "s";
    }
}

// Stand-in for the LanSong video SDK (not served): its editing commands, of which the app uses the
// audio track extraction. The SDK's ffmpeg is not served; the track is copied out with jcodec (MP4
// demux, then MP4 mux for AAC into .m4a, or the raw frames for MP3 into .mp3).
package com.lansosdk.videoeditor;

import com.lansosdk.box.FileUtil;
import com.lansosdk.box.LSOLog;

import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Packet;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.containers.mp4.muxer.MP4Muxer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class VideoEditor {

    /** Copies the audio track of an MP4 into a new file; null when unlicensed, without audio, or unsupported. */
    public String executeGetAudioTrack(String srcVideo) {
        if (!LanSoEditor.isLicensed()) {
            LSOLog.e("VideoEditor: the SDK is not licensed.");
            return null;
        }
        if (!LanSongFileUtil.fileExist(srcVideo)) {
            return null;
        }
        SeekableByteChannel in = null;
        String dst = null;
        try {
            in = NIOUtils.readableChannel(new File(srcVideo));
            MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(in);
            if (demuxer.getAudioTracks().isEmpty()) {
                return null;
            }
            DemuxerTrack track = demuxer.getAudioTracks().get(0);
            DemuxerTrackMeta meta = track.getMeta();
            Packet packet;
            if (meta.getCodec() == Codec.AAC) {
                dst = FileUtil.createFilePath(LanSongFileUtil.FileCacheDir, ".m4a");
                SeekableByteChannel out = NIOUtils.writableChannel(new File(dst));
                try {
                    MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(out);
                    MuxerTrack audio = muxer.addAudioTrack(Codec.AAC, meta.getAudioCodecMeta());
                    while ((packet = track.nextFrame()) != null) {
                        audio.addFrame(packet);
                    }
                    muxer.finish();
                } finally {
                    out.close();
                }
            } else if (meta.getCodec() == Codec.MP3) {
                dst = FileUtil.createFilePath(LanSongFileUtil.FileCacheDir, ".mp3");
                try (FileOutputStream out = new FileOutputStream(dst)) {
                    while ((packet = track.nextFrame()) != null) {
                        ByteBuffer data = packet.getData();
                        out.write(NIOUtils.toArray(data));
                    }
                }
            } else {
                LSOLog.e("VideoEditor: audio codec not supported: " + meta.getCodec());
                return null;
            }
            return dst;
        } catch (Exception e) {
            LSOLog.e("VideoEditor executeGetAudioTrack error.", e);
            if (dst != null) {
                new File(dst).delete();
            }
            return null;
        } finally {
            NIOUtils.closeQuietly(in);
        }
    }
}

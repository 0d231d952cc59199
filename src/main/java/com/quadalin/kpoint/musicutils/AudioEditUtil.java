/*
 * Cuts a WAV file in place to a time range by copying the selected PCM bytes, after a freshly
 * built 44-byte header, into a ".temp" sibling and then replacing the original with it. waveHeader
 * is also what DecodeEngine uses to write the final header of its decoded files.
 */
package com.quadalin.kpoint.musicutils;

import com.quadalin.kpoint.musicutils.bean.Audio;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * 音频编辑工具类：剪切WAV文件
 **/

public class AudioEditUtil {

    /**
     * 把WAV文件剪切为 [cutStartTime, cutEndTime) 这一段，结果写回原文件
     *
     * @param audio        由 Audio.createAudioFromFile 读出的WAV文件信息
     * @param cutStartTime 开始时间（秒）
     * @param cutEndTime   结束时间（秒），超过音频长度时剪到结尾
     */
    public static void cutAudio(Audio audio, float cutStartTime, float cutEndTime) {
        // Negative starts and empty or reversed ranges leave the file untouched.
        if (cutStartTime < 0 || cutStartTime >= cutEndTime) {
            return;
        }
        // Bytes per frame; for example, 2 channels of 16 bits give 4.
        int frameSize = audio.getChannel() * audio.getBitNum() / 8;
        // 时间取最近的整帧
        long start = Math.round((double) cutStartTime * audio.getSampleRate()) * frameSize;
        // The end is clamped to the last whole frame of the data chunk, so an end past the audio
        // cuts to its end; for example, 2.5 s at 44100 Hz stereo 16-bit is 110250 frames, or
        // 441000 bytes.
        long end = Math.min(Math.round((double) cutEndTime * audio.getSampleRate()) * frameSize,
                audio.getDataLength() / frameSize * frameSize);
        // A start at or beyond the end of the data leaves nothing to keep, so the file is left as
        // it is.
        if (start >= end) {
            return;
        }
        File file = new File(audio.getPath());
        // Output goes to a separate file so the source can still be read while it is written.
        File temp = new File(audio.getPath() + ".temp");
        try (RandomAccessFile in = new RandomAccessFile(file, "r");
             OutputStream out = new BufferedOutputStream(new FileOutputStream(temp))) {
            // The header already carries the cut length, so the file needs no rewrite afterwards.
            out.write(waveHeader(audio.getSampleRate(), audio.getChannel(), audio.getBitNum(), end - start));
            // Skips the source header and any chunks before the data, plus the cut start.
            in.seek(audio.getDataOffset() + start);
            byte[] buffer = new byte[64 * 1024];
            // Copies in 64 KiB pieces; readFully throws if the file is shorter than the data chunk
            // claims, which ends in the catch below.
            for (long left = end - start; left > 0; ) {
                int n = (int) Math.min(buffer.length, left);
                in.readFully(buffer, 0, n);
                out.write(buffer, 0, n);
                left -= n;
            }
        } catch (IOException e) {
            // On failure the partial temp file is removed and the original stays as it was.
            e.printStackTrace();
            temp.delete();
            return;
        }
        // The original is replaced only after a complete copy.
        file.delete();
        temp.renameTo(file);
    }

    /**
     * 44字节的标准PCM WAV文件头
     */
    static byte[] waveHeader(int sampleRate, int channels, int bitNum, long dataLength) {
        // RIFF fields are little-endian; the RIFF size, 36 plus the data length, is the file size
        // minus the 8-byte RIFF header.
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // Format tag 1 is integer PCM; the byte rate and block align follow from rate, channels
        // and bits, so 44100 Hz, 2 channels and 16 bits give 176400 bytes per second and 4-byte
        // frames. Sizes are cast to int to fill the 32-bit fields.
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt((int) (36 + dataLength))
                .put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * channels * bitNum / 8).putShort((short) (channels * bitNum / 8))
                .putShort((short) bitNum)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt((int) dataLength);
        return header.array();
    }
}

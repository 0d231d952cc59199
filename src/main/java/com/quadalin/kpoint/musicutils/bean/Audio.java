/*
 * Reads the format and data location of a RIFF/WAVE file by walking its chunks, so callers can
 * seek straight to the PCM bytes. The fmt chunk sets channels, rate, bit depth and format tag, and
 * the first data chunk after it fixes the data offset and length and maps the tag to an
 * AudioFormat encoding. Instances are only built by createAudioFromFile and have only getters.
 */
package com.quadalin.kpoint.musicutils.bean;

import android.media.AudioFormat;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * WAV音频文件的信息（由文件头读出）
 **/

public class Audio {

    private String path;
    private int sampleRate;
    private int channel;
    private int bitNum;
    /**
     * PCM编码，取 AudioFormat.ENCODING_*，不支持的格式为 ENCODING_INVALID
     */
    private int encoding;
    /**
     * Offset of the first PCM byte, just after the data chunk's 8-byte header.
     */
    private long dataOffset;
    /**
     * Data bytes available, never more than the file actually holds after dataOffset.
     */
    private long dataLength;

    /**
     * 解析WAV文件头，跳过fmt和data以外的块（如LIST）
     *
     * @param inputFile WAV文件
     * @return Audio对象
     * @throws IOException 不是WAV文件或文件头不完整
     */
    public static Audio createAudioFromFile(File inputFile) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(inputFile, "r")) {
            byte[] head = new byte[12];
            raf.readFully(head);
            // Bytes 0-3 must read RIFF and bytes 8-11 WAVE; the RIFF size between them is not
            // checked.
            if (!"RIFF".equals(new String(head, 0, 4, StandardCharsets.US_ASCII))
                    || !"WAVE".equals(new String(head, 8, 4, StandardCharsets.US_ASCII))) {
                throw new IOException("not a wave file: " + inputFile);
            }
            Audio audio = new Audio();
            audio.path = inputFile.getAbsolutePath();
            // -1 marks that no fmt chunk has been seen yet.
            int format = -1;
            long pos = 12;
            long length = raf.length();
            byte[] chunk = new byte[8];
            // Each chunk is an 8-byte header, a 4-character id and a little-endian 32-bit size,
            // followed by its body.
            while (pos + 8 <= length) {
                raf.seek(pos);
                raf.readFully(chunk);
                String id = new String(chunk, 0, 4, StandardCharsets.US_ASCII);
                // Masked as unsigned so that sizes above 2 GiB stay positive.
                long size = ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN).getInt(4) & 0xffffffffL;
                if ("fmt ".equals(id)) {
                    ByteBuffer fmt = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN);
                    // At most 40 bytes are read; a shorter fmt chunk leaves the rest zero, and a
                    // longer one is cut off.
                    raf.readFully(fmt.array(), 0, (int) Math.min(size, 40));
                    // Fields at offsets 0, 2, 4 and 14: format tag, channels, sample rate and bits
                    // per sample.
                    format = fmt.getShort(0) & 0xffff;
                    audio.channel = fmt.getShort(2) & 0xffff;
                    audio.sampleRate = fmt.getInt(4);
                    audio.bitNum = fmt.getShort(14) & 0xffff;
                    // WAVE_FORMAT_EXTENSIBLE：实际格式在子格式GUID的前两个字节
                    if (format == 0xFFFE && size >= 26) {
                        format = fmt.getShort(24) & 0xffff;
                    }
                } else if ("data".equals(id)) {
                    // A data chunk before a usable fmt chunk is an error rather than a guess.
                    if (format < 0 || audio.channel == 0 || audio.bitNum == 0) {
                        throw new IOException("no fmt chunk before data: " + inputFile);
                    }
                    audio.encoding = encodingOf(format, audio.bitNum);
                    audio.dataOffset = pos + 8;
                    // Truncated files report only the bytes that exist: a header claiming 1000000
                    // bytes, in a 600044-byte file with data at 44, gives 600000.
                    audio.dataLength = Math.min(size, length - audio.dataOffset);
                    return audio;
                }
                // 块按偶数字节对齐
                pos += 8 + size + (size & 1);
            }
            // Reached when the chunks run past the end of the file without a data chunk.
            throw new IOException("no data chunk: " + inputFile);
        }
    }

    private static int encodingOf(int format, int bitNum) {
        // Tag 3 with 32 bits is IEEE float, and any other tag but 1 is unsupported.
        if (format == 3 && bitNum == 32) {
            return AudioFormat.ENCODING_PCM_FLOAT;
        }
        if (format != 1) {
            return AudioFormat.ENCODING_INVALID;
        }
        // Integer PCM maps by bit depth, and other widths such as 12 bits are unsupported.
        switch (bitNum) {
            case 8:
                return AudioFormat.ENCODING_PCM_8BIT;
            case 16:
                return AudioFormat.ENCODING_PCM_16BIT;
            case 24:
                return AudioFormat.ENCODING_PCM_24BIT_PACKED;
            case 32:
                return AudioFormat.ENCODING_PCM_32BIT;
            default:
                return AudioFormat.ENCODING_INVALID;
        }
    }

    public String getPath() {
        return path;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannel() {
        return channel;
    }

    public int getBitNum() {
        return bitNum;
    }

    public int getEncoding() {
        return encoding;
    }

    public long getDataOffset() {
        return dataOffset;
    }

    public long getDataLength() {
        return dataLength;
    }

    /**
     * @return 时长（毫秒）
     */
    public long getTimeMillis() {
        // Bytes per second is rate × channels × bits / 8, computed in long; 1764000 bytes at 44100
        // Hz stereo 16-bit give 10000 ms.
        return dataLength * 1000 / ((long) sampleRate * channel * bitNum / 8);
    }
}

/*
 * Parses a RIFF/WAVE stream chunk by chunk. It checks the 12-byte header, records format, channel
 * count and bit depth from the fmt chunk, and skips other chunks. On reaching the data chunk it
 * decodes interleaved 16-bit little-endian frames into one array per channel. A data chunk met
 * before a 16-bit PCM fmt chunk fails.
 */
package com.quadalin.common.utils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * 读取16位PCM的WAV文件，得到每个声道的样本
 */
public class WaveFileReader {

    /**
     * 读取WAV数据并关闭输入流；fmt 和 data 以外的块（如 LIST）被跳过
     *
     * @return [声道][帧] 的16位有符号样本
     * @throws IOException 不是16位PCM的WAV文件，或读取失败
     */
    public int[][] initReader(InputStream inputStream) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(inputStream))) {
            byte[] head = new byte[12];
            in.readFully(head);
            if (!"RIFF".equals(new String(head, 0, 4, StandardCharsets.US_ASCII))
                    || !"WAVE".equals(new String(head, 8, 4, StandardCharsets.US_ASCII))) {
                throw new IOException("not a wave file");
            }
            int format = 0;
            int channels = 0;
            int bits = 0;
            byte[] chunk = new byte[8];
            while (true) {
                in.readFully(chunk);
                String id = new String(chunk, 0, 4, StandardCharsets.US_ASCII);
                // Chunk sizes are unsigned 32-bit little-endian values, masked into a long so
                // large values stay positive.
                long size = ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN).getInt(4) & 0xffffffffL;
                if ("data".equals(id)) {
                    if (format != 1 || channels == 0 || bits != 16) {
                        throw new IOException("not a 16-bit pcm wave file");
                    }
                    // Example: 8820 data bytes in stereo make 8820/(2×2) = 2205 frames.
                    return readSamples(in, channels, (int) (size / (2 * channels)));
                }
                // RIFF pads odd-sized chunks to an even length, so a 7-byte chunk occupies 8.
                long skip = size + (size & 1);
                if ("fmt ".equals(id)) {
                    ByteBuffer fmt = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
                    in.readFully(fmt.array(), 0, (int) Math.min(size, 16));
                    format = fmt.getShort(0) & 0xffff;
                    channels = fmt.getShort(2) & 0xffff;
                    bits = fmt.getShort(14) & 0xffff;
                    // Only the first 16 bytes are read, so an 18-byte fmt chunk leaves 2 to skip.
                    skip -= Math.min(size, 16);
                }
                skipFully(in, skip);
            }
        }
    }

    private int[][] readSamples(DataInputStream in, int channels, int frames) throws IOException {
        int[][] data = new int[channels][frames];
        // Reads at most 4096 frames at a time into this buffer.
        byte[] buffer = new byte[2 * channels * 4096];
        for (int f = 0; f < frames; ) {
            int n = Math.min(4096, frames - f);
            in.readFully(buffer, 0, n * 2 * channels);
            for (int i = 0, j = 0; i < n; i++) {
                for (int c = 0; c < channels; c++, j += 2) {
                    // The low byte is masked to unsigned, the high byte is shifted up, and the
                    // short cast keeps the sign. Bytes 0xFF, 0x7F give 32767; bytes 0x00, 0x80
                    // give -32768.
                    data[c][f + i] = (short) ((buffer[j] & 0xff) | (buffer[j + 1] << 8));
                }
            }
            f += n;
        }
        return data;
    }

    private void skipFully(InputStream in, long n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            if (skipped <= 0) {
                // skip may return 0 before the end, so one read tells a stall from the end of the
                // stream, which throws EOFException.
                if (in.read() < 0) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            n -= skipped;
        }
    }
}

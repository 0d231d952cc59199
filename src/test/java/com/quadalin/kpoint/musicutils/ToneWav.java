/*
 * Generates 16-bit sine samples and wraps them in little-endian WAV bytes whose layout a test can
 * vary, with a longer fmt chunk or extra chunks before data, so the app's parsers meet more than
 * the plain 44-byte header. Reading back goes through the app's own Audio header parser, so a test
 * compares samples at the offset and length the app found.
 */
package com.quadalin.kpoint.musicutils;

import com.quadalin.kpoint.musicutils.bean.Audio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Makes short 16-bit PCM test tones and WAV files of them.
 */
public final class ToneWav {

    private ToneWav() {
    }

    /** Interleaved samples of a sine of the given frequency, amplitude 10000, the same on every channel. */
    public static short[] tone(int rate, int channels, int frames, double hz) {
        short[] samples = new short[frames * channels];
        for (int f = 0; f < frames; f++) {
            for (int c = 0; c < channels; c++) {
                // The value depends only on the frame, so every channel of a frame is equal and a
                // mono and a stereo tone at one rate carry the same waveform.
                samples[f * channels + c] = (short) Math.round(10000 * Math.sin(2 * Math.PI * hz * f / rate));
            }
        }
        return samples;
    }

    /**
     * A WAV file: "fmt " of fmtSize bytes (16 or more), then the given extra chunks, then "data".
     */
    public static byte[] wav(int rate, int channels, short[] samples, int fmtSize, byte[]... extraChunks) {
        int extra = 0;
        for (byte[] chunk : extraChunks) {
            extra += chunk.length;
        }
        // The size is the 12-byte RIFF header, the 8-byte fmt header plus its body, the extra
        // chunks, and the 8-byte data header plus 2 bytes per sample. For example, a 16-byte fmt
        // with no extras and 100 samples gives 12+8+16+8+200 = 244.
        ByteBuffer b = ByteBuffer.allocate(12 + 8 + fmtSize + extra + 8 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size leaves out the 8 bytes of "RIFF" and the size field itself.
        b.put("RIFF".getBytes()).putInt(b.capacity() - 8).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(fmtSize).putShort((short) 1).putShort((short) channels).putInt(rate)
                .putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        // Skipping ahead leaves any fmt body beyond 16 bytes as the buffer's zeros; fmtSize 18
        // leaves two zero bytes.
        b.position(b.position() + fmtSize - 16);
        for (byte[] chunk : extraChunks) {
            b.put(chunk);
        }
        b.put("data".getBytes()).putInt(samples.length * 2);
        for (short s : samples) {
            b.putShort(s);
        }
        return b.array();
    }

    /** A LIST chunk with an odd-sized body (so a pad byte follows it). */
    public static byte[] listChunk() {
        // 8 header bytes, a 9-byte body and one zero pad byte make 18 in all, while the size field
        // says 9.
        ByteBuffer b = ByteBuffer.allocate(8 + 9 + 1).order(ByteOrder.LITTLE_ENDIAN);
        b.put("LIST".getBytes()).putInt(9).put("INFOISFT1".getBytes());
        return b.array();
    }

    public static File write(File file, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** The 16-bit samples of a WAV file's data chunk, read through the app's header parser. */
    public static short[] samples(File wav) throws Exception {
        Audio audio = Audio.createAudioFromFile(wav);
        byte[] all = Files.readAllBytes(wav.toPath());
        ByteBuffer b = ByteBuffer.wrap(all, (int) audio.getDataOffset(), (int) audio.getDataLength()).order(ByteOrder.LITTLE_ENDIAN);
        short[] samples = new short[(int) audio.getDataLength() / 2];
        b.asShortBuffer().get(samples);
        return samples;
    }
}

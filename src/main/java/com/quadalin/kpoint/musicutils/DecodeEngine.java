/*
 * Converts any audio file into a WAV in the export format on the calling thread. The entry point
 * first tries to parse the file as a WAV: a PCM WAV is streamed from disk, and anything else goes
 * through MediaExtractor and MediaCodec. Both paths feed raw PCM into WaveWriter, which maps
 * channels to two, converts samples to 16 bits, resamples to 44.1 kHz when needed and patches the
 * header at the end. Progress throttles reports, and the caller gets exactly one success or
 * failure callback per call.
 */
package com.quadalin.kpoint.musicutils;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.quadalin.kpoint.musicutils.bean.Audio;
import com.quadalin.kpoint.musicutils.callback.DecodeOperateInterface;
import com.quadalin.kpoint.musicutils.ssrc.Resampler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * 音频解码引擎：把音乐文件转换为导出格式（见 Constant）的16位PCM WAV文件。
 * PCM的WAV文件直接用Java读写，其它音频用 MediaExtractor + MediaCodec 解码。
 **/

public class DecodeEngine {

    /**
     * Created lazily and shared; getInstance is synchronized, so concurrent first calls get one
     * object. Each conversion builds its own Progress and writer, so the engine keeps no state
     * between calls.
     */
    private static DecodeEngine instance;

    private DecodeEngine() {
    }

    public static synchronized DecodeEngine getInstance() {
        if (instance == null) {
            instance = new DecodeEngine();
        }
        return instance;
    }

    /**
     * 同步转换，返回时WAV文件已写好（失败时不留下输出文件）
     *
     * @param musicFileUrl  源音频文件
     * @param decodeFileUrl 输出的WAV文件
     * @param decodeOperateInterface 进度、成功、失败回调
     */
    public void convertMusicFileToWaveFile(String musicFileUrl, String decodeFileUrl,
                                           DecodeOperateInterface decodeOperateInterface) {
        // A fresh throttle for each conversion; its clock starts now, so the first report comes at
        // least a second in.
        Progress progress = new Progress(decodeOperateInterface);
        try {
            Audio audio = null;
            try {
                // createAudioFromFile throws for anything without a RIFF/WAVE header, a fmt chunk
                // or a data chunk, which leaves audio null.
                audio = Audio.createAudioFromFile(new File(musicFileUrl));
            } catch (Exception e) {
                // 不是WAV文件，交给MediaCodec解码
            }
            // A WAV whose format encodingOf cannot map, such as a compressed or 12-bit one, also
            // takes the MediaCodec path.
            if (audio != null && audio.getEncoding() != AudioFormat.ENCODING_INVALID) {
                convertWaveFile(audio, decodeFileUrl, progress);
            } else {
                decodeMusicFile(musicFileUrl, decodeFileUrl, progress);
            }
        } catch (Exception e) {
            // Any failure deletes the partial output so no broken WAV is left, then reports
            // failure; the final progress and success are skipped.
            e.printStackTrace();
            new File(decodeFileUrl).delete();
            decodeOperateInterface.decodeFail();
            return;
        }
        // Full progress is sent only here, because Progress caps its own reports at 99.
        decodeOperateInterface.updateDecodeProgress(Constant.NormalMaxProgress);
        decodeOperateInterface.decodeSuccess();
    }

    /**
     * Copies a parsed WAV's data chunk through WaveWriter, which converts it to the export format.
     * finish runs only after all data is written, and the writer is closed in finally even if
     * reading fails.
     */
    private void convertWaveFile(Audio audio, String decodeFileUrl, Progress progress) throws IOException {
        WaveWriter writer = new WaveWriter(decodeFileUrl, audio.getSampleRate(), audio.getChannel(), audio.getEncoding());
        try (RandomAccessFile in = new RandomAccessFile(audio.getPath(), "r")) {
            int frameSize = audio.getChannel() * audio.getBitNum() / 8;
            // The buffer holds a whole number of frames, 4 × 4096 = 16384 bytes for 16-bit stereo,
            // so every write passes complete frames.
            byte[] buffer = new byte[frameSize * 4096];
            in.seek(audio.getDataOffset());
            // A trailing partial frame is dropped.
            long total = audio.getDataLength() / frameSize * frameSize;
            for (long done = 0; done < total; ) {
                int n = (int) Math.min(buffer.length, total - done);
                in.readFully(buffer, 0, n);
                writer.write(buffer, n);
                done += n;
                // Percent of bytes copied, so 500000 of 2000000 gives 25; Progress drops it unless
                // a second has passed.
                progress.update(done * Constant.NormalMaxProgress / total);
            }
            writer.finish();
        } finally {
            writer.close();
        }
    }

    /**
     * Decodes the first audio track in a synchronous MediaCodec loop, where each pass feeds at
     * most one input sample and drains at most one output buffer, each waiting up to 10 ms. The
     * writer is created on the first non-empty output so it can use the format the decoder
     * reports. The writer, codec and extractor are released in finally on every path.
     */
    private void decodeMusicFile(String musicFileUrl, String decodeFileUrl, Progress progress) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        WaveWriter writer = null;
        try {
            extractor.setDataSource(musicFileUrl);
            MediaFormat format = null;
            // Only the first track whose MIME type starts with "audio/" is selected, and all other
            // tracks are ignored.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = trackFormat;
                    break;
                }
            }
            if (format == null) {
                throw new IOException("no audio track: " + musicFileUrl);
            }
            // The duration is optional; when it is missing it stays 0 and no progress is reported
            // while decoding.
            long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            // Rate and channels start from the container's format and are replaced if the decoder
            // announces a different output format.
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            // Assumed to be 16-bit PCM until an output format with KEY_PCM_ENCODING says
            // otherwise.
            int encoding = AudioFormat.ENCODING_PCM_16BIT;

            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // A reusable copy buffer, grown to the largest output buffer seen so far.
            byte[] chunk = new byte[0];
            boolean inputDone = false;
            // The loop ends only at an output buffer flagged end-of-stream, or through an
            // exception.
            while (true) {
                if (!inputDone) {
                    // A negative index means no input buffer is free yet, so this pass only drains
                    // output.
                    int inIndex = codec.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(inIndex), 0);
                        // readSampleData returns a negative size once the track is exhausted; an
                        // empty end-of-stream buffer tells the decoder no more input follows, and
                        // input is never fed again.
                        if (size < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // The sample time becomes the buffer's presentation time, which comes
                            // back in info.presentationTimeUs for progress.
                            codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                // Other negative results, such as try-again-later, are ignored and the loop goes
                // on.
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                // A format change seen before the first non-empty output sets the rate, channels
                // and encoding the writer is built with.
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outFormat = codec.getOutputFormat();
                    sampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channels = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    if (outFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
                        encoding = outFormat.getInteger(MediaFormat.KEY_PCM_ENCODING);
                    }
                } else if (outIndex >= 0) {
                    // Empty buffers, such as a bare end-of-stream marker, are released without
                    // writing.
                    if (info.size > 0) {
                        // Built once, from the format values known at the first non-empty output.
                        if (writer == null) {
                            writer = new WaveWriter(decodeFileUrl, sampleRate, channels, encoding);
                        }
                        ByteBuffer output = codec.getOutputBuffer(outIndex);
                        // The data starts at info.offset in the buffer, and info.size bytes are
                        // copied out.
                        output.position(info.offset);
                        if (chunk.length < info.size) {
                            chunk = new byte[info.size];
                        }
                        output.get(chunk, 0, info.size);
                        writer.write(chunk, info.size);
                        if (durationUs > 0) {
                            // The timestamp as a share of the duration, so 30 s into a 120 s file
                            // gives 25.
                            progress.update(info.presentationTimeUs * Constant.NormalMaxProgress / durationUs);
                        }
                    }
                    // Every dequeued output buffer is handed back, written or not, so the codec
                    // can reuse it.
                    codec.releaseOutputBuffer(outIndex, false);
                    // The end-of-stream flag ends the loop only after that buffer's own data has
                    // been written.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            // A stream that ended without any PCM has created no output file and fails the
            // conversion.
            if (writer == null) {
                throw new IOException("nothing decoded: " + musicFileUrl);
            }
            // finish writes the resampler's tail and the real header.
            writer.finish();
        } finally {
            if (writer != null) {
                writer.close();
            }
            if (codec != null) {
                codec.release();
            }
            extractor.release();
        }
    }

    /**
     * 进度回调，最多每秒一次
     */
    private static class Progress {
        private final DecodeOperateInterface callback;
        /**
         * Set at construction, so nothing is reported during a conversion's first second.
         */
        private long lastTime = System.currentTimeMillis();

        Progress(DecodeOperateInterface callback) {
            this.callback = callback;
        }

        void update(long progress) {
            long now = System.currentTimeMillis();
            // At most one report per OneSecond milliseconds, and values in between are dropped.
            if (now - lastTime >= Constant.OneSecond) {
                lastTime = now;
                // Capped at 99 so that 100 is only ever sent by the success path.
                callback.updateDecodeProgress((int) Math.min(progress, Constant.NormalMaxProgress - 1));
            }
        }
    }

    /**
     * 把任意PCM（采样率、声道数、编码）转换为导出格式并写入WAV文件，结束时补写文件头
     */
    private static class WaveWriter {
        private final String path;
        private final int channels;
        /**
         * The source PCM encoding; sampleBytes holds its width in bytes per sample.
         */
        private final int encoding;
        private final int sampleBytes;
        private final OutputStream out;
        /**
         * Null when the source is already at 44100 Hz, so samples are written straight after
         * conversion.
         */
        private final Resampler resampler;
        /**
         * Bytes of sample data written so far, for the header written in finish.
         */
        private long dataLength;

        WaveWriter(String path, int sampleRate, int channels, int encoding) throws IOException {
            this.path = path;
            this.channels = channels;
            this.encoding = encoding;
            // Unknown encodings fail here, before any output file is created.
            switch (encoding) {
                case AudioFormat.ENCODING_PCM_8BIT:
                    sampleBytes = 1;
                    break;
                case AudioFormat.ENCODING_PCM_16BIT:
                    sampleBytes = 2;
                    break;
                case AudioFormat.ENCODING_PCM_24BIT_PACKED:
                    sampleBytes = 3;
                    break;
                case AudioFormat.ENCODING_PCM_32BIT:
                case AudioFormat.ENCODING_PCM_FLOAT:
                    sampleBytes = 4;
                    break;
                default:
                    throw new IOException("unsupported pcm encoding " + encoding);
            }
            // Built for the export channel count, because write converts channels before it
            // resamples.
            resampler = sampleRate == Constant.ExportSampleRate ? null
                    : new Resampler(sampleRate, Constant.ExportSampleRate, Constant.ExportChannelNumber);
            // Opening the stream creates the file or truncates an earlier one at this path.
            out = new BufferedOutputStream(new FileOutputStream(path));
            // 文件头在 finish 时补写
            out.write(new byte[44]);
        }

        /**
         * 写入整帧的PCM数据
         */
        void write(byte[] data, int length) throws IOException {
            // A trailing partial frame is ignored, so 4102 bytes of 16-bit stereo give 1025
            // frames.
            int frames = length / (sampleBytes * channels);
            int outChannels = Constant.ExportChannelNumber;
            short[] samples = new short[frames * outChannels];
            for (int f = 0; f < frames; f++) {
                // The byte offset of frame f in the interleaved source.
                int base = f * channels * sampleBytes;
                for (int c = 0; c < outChannels; c++) {
                    if (outChannels == 1) {
                        // 单声道取各声道的平均
                        int sum = 0;
                        for (int s = 0; s < channels; s++) {
                            sum += sample(data, base + s * sampleBytes);
                        }
                        samples[f] = (short) (sum / channels);
                    } else {
                        // 多声道依次取前几个声道，单声道复制到每个声道
                        samples[f * outChannels + c] = (short) sample(data, base + Math.min(c, channels - 1) * sampleBytes);
                    }
                }
            }
            // The resampler gets the frame count in export channels, which matches the interleaved
            // samples array.
            writeSamples(resampler == null ? samples : resampler.process(samples, frames));
        }

        /**
         * 一个样本转为16位
         */
        private int sample(byte[] data, int i) {
            // Keeps the top 16 bits of each format, reading its bytes in little-endian order.
            switch (encoding) {
                case AudioFormat.ENCODING_PCM_8BIT:
                    // 8-bit PCM is unsigned, so it is centred on 128 and shifted up: 255 becomes
                    // 32512 and 0 becomes -32768.
                    return ((data[i] & 0xff) - 128) << 8;
                case AudioFormat.ENCODING_PCM_24BIT_PACKED:
                    // For 24-bit, the two high bytes are used, the top one signed so the result
                    // keeps its sign.
                    return (data[i + 1] & 0xff) | (data[i + 2] << 8);
                case AudioFormat.ENCODING_PCM_32BIT:
                    // For 32-bit, likewise the two highest bytes.
                    return (data[i + 2] & 0xff) | (data[i + 3] << 8);
                case AudioFormat.ENCODING_PCM_FLOAT:
                    float f = Float.intBitsToFloat((data[i] & 0xff) | (data[i + 1] & 0xff) << 8
                            | (data[i + 2] & 0xff) << 16 | data[i + 3] << 24);
                    // Float is scaled by 32767 and clamped, so values outside -1..1 saturate; 0.5
                    // gives 16384.
                    return Math.max(-32768, Math.min(32767, Math.round(f * 32767)));
                default:
                    // For 16-bit, the low byte is unsigned and the high byte signed.
                    return (data[i] & 0xff) | (data[i + 1] << 8);
            }
        }

        /**
         * Writes the samples as little-endian 16-bit values and adds their bytes to dataLength.
         */
        private void writeSamples(short[] samples) throws IOException {
            byte[] bytes = new byte[samples.length * 2];
            for (int i = 0; i < samples.length; i++) {
                bytes[2 * i] = (byte) samples[i];
                bytes[2 * i + 1] = (byte) (samples[i] >> 8);
            }
            out.write(bytes);
            dataLength += bytes.length;
        }

        void finish() throws IOException {
            // The resampler's tail, computed from zero padding, is written before the header.
            if (resampler != null) {
                writeSamples(resampler.flush());
            }
            // The stream is closed first, then the header is overwritten at offset 0 through a
            // separate handle.
            out.close();
            try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
                // The header always describes the export format, whatever the source was.
                file.write(AudioEditUtil.waveHeader(Constant.ExportSampleRate, Constant.ExportChannelNumber,
                        Constant.ExportByteNumber * 8, dataLength));
            }
        }

        /**
         * Closes without writing a header; the failure paths use it, and it also runs after
         * finish.
         */
        void close() throws IOException {
            out.close();
        }
    }
}

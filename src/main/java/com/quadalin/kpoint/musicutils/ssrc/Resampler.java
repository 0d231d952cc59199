/*
 * Converts interleaved 16-bit audio from one sample rate to another as a stream: each process call
 * appends input and returns every output frame whose filter window is fully present, and flush
 * pads with zeros to emit the rest. The filter table samples the windowed sinc PHASES times per
 * input sample and is read with linear interpolation. Input no longer needed is shifted out of
 * buf.
 */
package com.quadalin.kpoint.musicutils.ssrc;

/**
 * 采样率转换（流式）：Kaiser窗加权的sinc插值，窗函数用 I0Bessel 计算。
 * 输入输出均为交错排列的16位样本。
 */
public class Resampler {
    /** 低通滤波器每侧的过零点数 */
    private static final int ZERO_CROSSINGS = 16;
    /** 滤波器表每个输入样本间隔的采样数，表之间线性插值 */
    private static final int PHASES = 128;
    /** Kaiser窗参数，阻带衰减约 -85dB */
    private static final double BETA = 8.6;

    private final long inRate;
    private final long outRate;
    private final int channels;
    /** 滤波器半宽（输入样本数） */
    private final int half;
    private final float[] kernel;

    /** 尚未用完的输入（交错），buf 第0帧对应的输入帧号为 bufStart */
    private float[] buf;
    private int bufFrames;
    private long bufStart;
    private long inFrames;
    private long outFrames;

    public Resampler(int inRate, int outRate, int channels) {
        this.inRate = inRate;
        this.outRate = outRate;
        this.channels = channels;
        // 降采样时截止频率降到输出的奈奎斯特频率
        double fc = Math.min(1.0, (double) outRate / inRate);
        // The window widens as the cutoff drops, so the filter keeps 16 zero crossings on each
        // side; 48000 to 44100 gives fc 0.91875 and half 18.
        half = (int) Math.ceil(ZERO_CROSSINGS / fc);
        // Slot half * PHASES + 1 stays zero, so reading kernel[i + 1] at the window's edge stays
        // in range.
        kernel = new float[half * PHASES + 2];
        double i0Beta = I0Bessel.value(BETA);
        for (int i = 0; i <= half * PHASES; i++) {
            double t = (double) i / PHASES;
            double x = Math.PI * fc * t;
            double sinc = i == 0 ? 1.0 : Math.sin(x) / x;
            double u = t / half;
            // Scaling by fc keeps unity gain when downsampling; the window term is 1 at the centre
            // and smallest at t = half.
            kernel[i] = (float) (fc * sinc * I0Bessel.value(BETA * Math.sqrt(1.0 - u * u)) / i0Beta);
        }
        // 开头补 half 个零帧，第一个输出样本的左侧也有完整的窗
        buf = new float[(2 * half + 4096) * channels];
        // bufStart of -half means slot 0 holds input frame -half, one of the zero frames.
        bufFrames = half;
        bufStart = -half;
    }

    /**
     * 输入 frames 帧，返回目前能算出的输出（交错）
     */
    public short[] process(short[] in, int frames) {
        // Grows buf if the new frames do not fit.
        ensure(frames);
        for (int i = 0; i < frames * channels; i++) {
            // Appends after the frames still held.
            buf[bufFrames * channels + i] = in[i];
        }
        bufFrames += frames;
        inFrames += frames;
        // Uncapped, so everything computable is returned, which can be nothing for a small first
        // chunk.
        return drain(Long.MAX_VALUE);
    }

    /**
     * 输入结束，补零算出剩余的输出；输出总帧数为 ceil(输入帧数 * outRate / inRate)
     */
    public short[] flush() {
        // half + 1 zero frames give the last real frames a full right-hand window.
        ensure(half + 1);
        java.util.Arrays.fill(buf, bufFrames * channels, (bufFrames + half + 1) * channels, 0f);
        bufFrames += half + 1;
        // Caps the output at ceil(inFrames × outRate / inRate), so 1000 frames from 48000 to 44100
        // Hz give 919.
        return drain((inFrames * outRate + inRate - 1) / inRate);
    }

    private void ensure(int frames) {
        if ((bufFrames + frames) * channels > buf.length) {
            // Allocates double the needed size, so repeated appends rarely copy.
            buf = java.util.Arrays.copyOf(buf, (bufFrames + frames) * channels * 2);
        }
    }

    private short[] drain(long total) {
        // 输出帧 n 对应输入位置 n*inRate/outRate，需要其右侧 half 帧都已到达
        long avail = bufStart + bufFrames - half;
        // Output frame n can be computed when n × inRate / outRate < avail, that is when n <
        // ceil(avail × outRate / inRate).
        long end = Math.min(total, avail <= 0 ? 0 : (avail * outRate + inRate - 1) / inRate);
        // Zero when no new frame is ready.
        int count = (int) Math.max(0, end - outFrames);
        short[] out = new short[count * channels];
        for (int j = 0; j < count; j++, outFrames++) {
            // An exact integer position gives the centre input frame and the fraction past it:
            // from 44100 to 48000, output frame 1 has centre 0 and fraction 0.91875.
            long p = outFrames * inRate;
            long center = p / outRate;
            double frac = (double) (p % outRate) / outRate;
            for (int c = 0; c < channels; c++) {
                double sum = 0;
                // 2 × half taps, from center - half + 1 to center + half.
                for (long k = center - half + 1; k <= center + half; k++) {
                    // The tap's distance in table units, interpolated between neighbouring table
                    // entries.
                    double t = Math.abs(center - k + frac) * PHASES;
                    int i = (int) t;
                    double w = kernel[i] + (kernel[i + 1] - kernel[i]) * (t - i);
                    sum += buf[(int) (k - bufStart) * channels + c] * w;
                }
                // Rounded and clamped to 16 bits.
                out[j * channels + c] = (short) Math.max(-32768, Math.min(32767, Math.round(sum)));
            }
        }
        // 丢掉以后不再用到的输入
        int drop = (int) (outFrames * inRate / outRate - half + 1 - bufStart);
        // The next output's first tap is at center - half + 1, so frames before it are dropped and
        // the rest shift to the front.
        if (drop > 0) {
            System.arraycopy(buf, drop * channels, buf, 0, (bufFrames - drop) * channels);
            bufFrames -= drop;
            bufStart += drop;
        }
        return out;
    }
}

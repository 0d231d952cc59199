/*
 * Shared constants for decoding and cutting: the WAV suffix, the fixed output format every decoded
 * file is converted to, and the progress throttle and scale.
 */
package com.quadalin.kpoint.musicutils;

/**
 * 音频处理用到的常量，包括导出的WAV格式
 **/

public class Constant {

    public static final String SUFFIX_WAV = ".wav";

    /**
     * 导出格式：44.1kHz、双声道、16位小端PCM（剪切后的音频直接作为成片的配乐）
     */
    public static final int ExportSampleRate = 44100;
    public static final int ExportChannelNumber = 2;
    /**
     * Bytes per sample; the header's bit depth is this times 8.
     */
    public static final int ExportByteNumber = 2;

    /**
     * 解码进度最多每秒回调一次，结束时回调满进度
     */
    public static final int OneSecond = 1000;
    public static final int NormalMaxProgress = 100;
}

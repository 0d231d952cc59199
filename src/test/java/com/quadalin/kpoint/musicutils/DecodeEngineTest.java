/*
 * Runs DecodeEngine.convertMusicFileToWaveFile on small generated inputs and checks both what it
 * reports through DecodeOperateInterface and what it writes. decode holds the checks every
 * successful run shares: progress 100 just before success, and an output in the export rate and
 * channel count, 16-bit, with a 44-byte header whose data length fills the rest of the file. The
 * cases cover a WAV already in that format, a mono 22050 Hz WAV that must change rate and
 * channels, and a file that is not audio.
 */
package com.quadalin.kpoint.musicutils;

import com.quadalin.kpoint.musicutils.bean.Audio;
import com.quadalin.kpoint.musicutils.callback.DecodeOperateInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DecodeEngineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Records what the engine reports: progress values, then "success" or "fail". */
    private static class Calls implements DecodeOperateInterface {
        /**
         * Filled in call order, so its last entries show how the conversion ended.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void updateDecodeProgress(int progress) {
            calls.add(String.valueOf(progress));
        }

        @Override
        public void decodeFail() {
            calls.add("fail");
        }

        @Override
        public void decodeSuccess() {
            calls.add("success");
        }

        /**
         * 0 gives the last call and 1 the one before it; fewer than fromEnd + 1 calls throws
         * IndexOutOfBoundsException.
         */
        String last(int fromEnd) {
            return calls.get(calls.size() - 1 - fromEnd);
        }
    }

    private Audio decode(File src, File dst, Calls calls) throws Exception {
        DecodeEngine.getInstance().convertMusicFileToWaveFile(src.getPath(), dst.getPath(), calls);
        assertEquals("success", calls.last(0));
        assertEquals("100", calls.last(1));
        Audio audio = Audio.createAudioFromFile(dst);
        assertEquals(Constant.ExportSampleRate, audio.getSampleRate());
        assertEquals(Constant.ExportChannelNumber, audio.getChannel());
        assertEquals(16, audio.getBitNum());
        assertEquals(44, audio.getDataOffset());
        assertEquals(dst.length() - 44, audio.getDataLength());
        return audio;
    }

    @Test
    public void waveInExportFormatKeepsItsSamplesAndDropsOtherChunks() throws Exception {
        short[] tone = ToneWav.tone(44100, 2, 13230, 440);
        File src = ToneWav.write(tmp.newFile("a.wav"), ToneWav.wav(44100, 2, tone, 18, ToneWav.listChunk()));
        File dst = new File(tmp.getRoot(), "a_new.wav");

        decode(src, dst, new Calls());
        // Equal samples show that the 18-byte fmt chunk and the LIST chunk did not leak into the
        // output's data, which holds exactly the 13230 frames.
        assertArrayEquals(tone, ToneWav.samples(dst));
    }

    @Test
    public void waveOfOtherRateAndChannelsIsResampledAndRemixed() throws Exception {
        // 300 ms of 440 Hz, mono at 22050 Hz
        File src = ToneWav.write(tmp.newFile("b.wav"), ToneWav.wav(22050, 1, ToneWav.tone(22050, 1, 6615, 440), 16));
        File dst = new File(tmp.getRoot(), "b_new.wav");

        decode(src, dst, new Calls());
        short[] out = ToneWav.samples(dst);
        // 6615 frames at 22050 Hz are 300 ms, which is 13230 frames at 44100 Hz, and 2 channels
        // make 26460 samples.
        assertEquals(2 * 13230, out.length);
        short[] expected = ToneWav.tone(44100, 2, 13230, 440);
        // the filter's edges aside, the result is the same tone sampled at 44100 Hz on both channels
        for (int i = 2 * 100; i < out.length - 2 * 100; i++) {
            // Each sample may differ from the ideal tone by up to 4, against an amplitude of
            // 10000; the first and last 100 frames are left out.
            assertEquals("sample " + i, expected[i], out[i], 4);
        }
    }

    @Test
    public void undecodableFileFailsAndLeavesNoOutput() throws Exception {
        File src = ToneWav.write(tmp.newFile("c.mp3"), "not audio".getBytes());
        File dst = new File(tmp.getRoot(), "c_new.wav");
        Calls calls = new Calls();

        // Called directly rather than through decode, whose assertions expect success.
        DecodeEngine.getInstance().convertMusicFileToWaveFile(src.getPath(), dst.getPath(), calls);
        assertEquals("fail", calls.last(0));
        assertFalse(calls.calls.contains("success"));
        assertFalse(dst.exists());
    }
}

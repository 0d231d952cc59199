/*
 * Exercises AudioEditUtil.cutAudio on a 500 ms stereo 44100 Hz WAV written to a fresh temporary
 * file. cut checks that the file is rewritten in place with a 44-byte header whose RIFF and data
 * sizes match its length, and that no .temp file remains. The tests then compare the kept samples
 * with the tone's frames.
 */
package com.quadalin.kpoint.musicutils;

import com.quadalin.kpoint.musicutils.bean.Audio;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AudioEditUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** 500 ms of a stereo tone at 44100 Hz (22050 frames) */
    private final short[] tone = ToneWav.tone(44100, 2, 22050, 440);

    private Audio cut(float start, float end) throws Exception {
        // Each call writes a new file, so every cut starts from all 22050 frames of the tone.
        File file = ToneWav.write(tmp.newFile(), ToneWav.wav(44100, 2, tone, 16));
        AudioEditUtil.cutAudio(Audio.createAudioFromFile(file), start, end);
        assertFalse(new File(file.getPath() + ".temp").exists());
        Audio audio = Audio.createAudioFromFile(file);
        assertEquals(44100, audio.getSampleRate());
        assertEquals(2, audio.getChannel());
        assertEquals(16, audio.getBitNum());
        // RIFF size and data size agree with the file
        assertEquals(44, audio.getDataOffset());
        assertEquals(file.length() - 44, audio.getDataLength());
        // Bytes 4 to 7 hold the RIFF size, which counts the whole file except its first eight
        // bytes.
        assertEquals(file.length() - 8, ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN).getInt(4));
        return audio;
    }

    @Test
    public void cutKeepsExactlyTheAskedSpanInPlace() throws Exception {
        Audio audio = cut(0.1f, 0.35f);
        // frames 4410 .. 15435
        assertEquals(250, audio.getTimeMillis());
        // 0.1 s and 0.35 s times 44100 give frames 4410 and 15435, and times 2 channels give the
        // interleaved range, end excluded.
        assertArrayEquals(Arrays.copyOfRange(tone, 2 * 4410, 2 * 15435), ToneWav.samples(new File(audio.getPath())));
    }

    @Test
    public void cutEndsAtTheEndOfTheDataAndIgnoresAnEmptySpan() throws Exception {
        Audio audio = cut(0.4f, 9f);
        // The 9 s end lies past the 0.5 s of data, so what stays runs from frame 0.4 × 44100 =
        // 17640 to the last frame.
        assertArrayEquals(Arrays.copyOfRange(tone, 2 * 17640, tone.length), ToneWav.samples(new File(audio.getPath())));

        audio = cut(0.3f, 0.3f);
        // Equal start and end leave all 22050 frames as they were.
        assertArrayEquals(tone, ToneWav.samples(new File(audio.getPath())));
    }
}

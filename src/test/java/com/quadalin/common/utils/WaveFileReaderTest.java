/*
 * Checks that WaveFileReader.initReader splits an interleaved 16-bit WAV stream into one int array
 * per channel, and that it rejects input without a WAVE header by throwing IOException. The first
 * case uses an 18-byte fmt chunk and a padded LIST chunk before data. The second uses text
 * starting with ID3 and an empty stream.
 */
package com.quadalin.common.utils;

import com.quadalin.kpoint.musicutils.ToneWav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class WaveFileReaderTest {

    @Test
    public void readsEachChannelPastAnExtraChunk() throws IOException {
        // 200 ms stereo, the right channel inverted; fmt of 18 bytes and a LIST chunk before data
        short[] samples = ToneWav.tone(44100, 2, 8820, 440);
        // Odd indexes hold the second channel of each interleaved frame, so after this the two
        // channels differ and a reader that swapped or mixed them would fail.
        for (int i = 1; i < samples.length; i += 2) {
            samples[i] = (short) -samples[i];
        }
        byte[] wav = ToneWav.wav(44100, 2, samples, 18, ToneWav.listChunk());

        int[][] data = new WaveFileReader().initReader(new ByteArrayInputStream(wav));
        assertEquals(2, data.length);
        assertEquals(8820, data[0].length);
        for (int f = 0; f < 8820; f++) {
            // Frame f sits at interleaved indexes 2f and 2f+1; for example, frame 3 is samples[6]
            // for the left channel and samples[7] for the right.
            assertEquals(samples[2 * f], data[0][f]);
            assertEquals(samples[2 * f + 1], data[1][f]);
        }
    }

    @Test
    public void otherInputThrowsIOException() {
        for (byte[] input : new byte[][]{"ID3 not a wave file".getBytes(), new byte[0]}) {
            try {
                new WaveFileReader().initReader(new ByteArrayInputStream(input));
                fail("read " + new String(input));
            } catch (IOException expected) {
                // the callers catch only IOException
            }
        }
    }
}

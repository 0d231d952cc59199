/*
 * Follows AudioTaskCreator's two tasks through their EventBus messages. A new-audio task turns a
 * mono 22050 Hz WAV into song_new.wav in the audio edit folder and posts a NewWavMsg. A cut task
 * on that output writes song_new_cut.wav and posts an AudioMsg with its path. The subscribers feed
 * blocking queues, so the test thread waits on them whatever thread posts.
 */
package com.quadalin.kpoint.musicutils.service;

import android.content.Context;

import com.quadalin.kpoint.musicutils.FileUtils;
import com.quadalin.kpoint.musicutils.ToneWav;
import com.quadalin.kpoint.musicutils.bean.Audio;
import com.quadalin.kpoint.musicutils.bean.AudioMsg;
import com.quadalin.kpoint.musicutils.bean.NewWavMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class AudioTaskCreatorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final BlockingQueue<String> newWavPaths = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> cutPaths = new LinkedBlockingQueue<>();

    @Subscribe
    public void onNewWav(NewWavMsg msg) {
        newWavPaths.add(msg.getPath());
    }

    @Subscribe
    public void onAudioMsg(AudioMsg msg) {
        // progress messages carry an empty path
        if (!msg.getPath().isEmpty()) {
            cutPaths.add(msg.getPath());
        }
    }

    @Before
    public void register() {
        // Registering before each test and unregistering after it keeps the default EventBus from
        // holding a subscriber from a finished test.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void newThenCutTaskPostTheirWaveFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 600 ms of a mono tone at 22050 Hz
        File song = ToneWav.write(tmp.newFile("song.wav"), ToneWav.wav(22050, 1, ToneWav.tone(22050, 1, 13230, 440), 16));

        AudioTaskCreator.createNewAudioTask(context, song.getPath());
        // poll waits up to 20 s and gives null on timeout, which the next assertion reports.
        String newPath = newWavPaths.poll(20, TimeUnit.SECONDS);
        assertNotNull("no NewWavMsg", newPath);
        assertEquals(FileUtils.getAudioEditStorageDirectory() + File.separator + "song_new.wav", newPath);
        // 13230 frames at 22050 Hz are 600 ms, and that length must survive the conversion.
        assertEquals(600, Audio.createAudioFromFile(new File(newPath)).getTimeMillis());

        AudioTaskCreator.createCutAudioTask(context, newPath, 0.1f, 0.5f);
        String cutPath = cutPaths.poll(20, TimeUnit.SECONDS);
        assertNotNull("no AudioMsg with the cut file", cutPath);
        assertEquals(FileUtils.getAudioEditStorageDirectory() + File.separator + "song_new_cut.wav", cutPath);
        Audio cut = Audio.createAudioFromFile(new File(cutPath));
        assertEquals(44100, cut.getSampleRate());
        // Keeping 0.1 s to 0.5 s of the 600 ms leaves 400 ms.
        assertEquals(400, cut.getTimeMillis());
        // 400 ms at 44100 Hz is 17640 frames, at 4 bytes per frame.
        assertEquals(17640 * 4, cut.getDataLength());
    }
}

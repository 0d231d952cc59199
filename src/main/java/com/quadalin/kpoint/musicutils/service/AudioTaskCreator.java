/*
 * Packs audio jobs into Intents with an action and extras and runs each on one shared background
 * thread through a new AudioTaskHandler. Tasks submitted here never run at the same time and run
 * in the order they were submitted.
 */
package com.quadalin.kpoint.musicutils.service;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 创建音频任务：生成任务Intent，交给后台线程上的 AudioTaskHandler 依次处理（一次一个任务）
 **/

public class AudioTaskCreator {

    private static final String ACTION_AUDIO_NEW = "audio_action_new";
    private static final String ACTION_AUDIO_CUT = "audio_action_cut";
    private static final String PATH_1 = "path_1";
    private static final String START_TIME = "start_time";
    private static final String END_TIME = "end_time";

    /**
     * A single daemon thread named AudioTask: tasks wait in an unbounded queue and run in order,
     * and the thread does not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AudioTask");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * 把音频文件解码为新的WAV文件，完成后发送 NewWavMsg
     */
    public static void createNewAudioTask(Context context, String path) {
        // The Intent is never sent to the system; it only carries the action and extras to the
        // handler.
        Intent intent = new Intent(ACTION_AUDIO_NEW);
        intent.putExtra(PATH_1, path);
        execute(intent);
    }

    /**
     * 解码并剪切音频，完成后发送带路径的 AudioMsg
     *
     * @param startTime 开始时间（秒）
     * @param endTime   结束时间（秒）
     */
    public static void createCutAudioTask(Context context, String path, float startTime, float endTime) {
        // The times go in as float extras, in seconds.
        Intent intent = new Intent(ACTION_AUDIO_CUT);
        intent.putExtra(PATH_1, path);
        intent.putExtra(START_TIME, startTime);
        intent.putExtra(END_TIME, endTime);
        execute(intent);
    }

    private static void execute(Intent intent) {
        // A new handler for each task, so no handler state carries over between tasks.
        EXECUTOR.execute(() -> new AudioTaskHandler().handleIntent(intent));
    }
}

/*
 * Runs audio jobs described by an Intent, which decode a source file into a WAV in the edit
 * storage folder and report back through EventBus. handleIntent picks the cut or new job by
 * action, and both go through decodeAudio, which clears any old output, makes sure the folder
 * exists and posts AudioMsg progress events. Success is judged only by whether the output file
 * exists afterwards; if not, a toast is shown and no result event is posted. The cut job then
 * loads the WAV as an Audio, trims it between start and end, and posts a final AudioMsg at 100,
 * while the new job posts a NewWavMsg.
 */
package com.quadalin.kpoint.musicutils.service;

import android.content.Intent;
import android.os.Build;

import com.quadalin.common.notification.Notification;
import com.quadalin.kpoint.musicutils.AudioEditUtil;
import com.quadalin.kpoint.musicutils.Constant;
import com.quadalin.kpoint.musicutils.DecodeEngine;
import com.quadalin.kpoint.musicutils.FileUtils;
import com.quadalin.kpoint.musicutils.bean.Audio;
import com.quadalin.kpoint.musicutils.bean.AudioMsg;
import com.quadalin.kpoint.musicutils.bean.NewWavMsg;
import com.quadalin.kpoint.musicutils.callback.DecodeOperateInterface;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 音频任务处理类，包括音频剪切和生成新的音频文件功能
 **/

public class AudioTaskHandler {

    /**
     * 处理Intent中的任务
     *
     * @param intent Intent对象，包含任务动作和参数
     */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        // Any action other than the two cases does nothing.
        switch (action) {
            case "audio_action_cut":
                // Start and end default to 0 when the extras are absent.
                cutAudio(intent.getStringExtra("path_1"),
                        intent.getFloatExtra("start_time", 0),
                        intent.getFloatExtra("end_time", 0));
                break;
            case "audio_action_new":
                newAudio(intent.getStringExtra("path_1"));
                break;
        }
    }

    /**
     * 音频剪切功能
     *
     * @param path  音频文件路径
     * @param start 剪切开始时间
     * @param end   剪切结束时间
     */
    private void cutAudio(String path, float start, float end) {
        File file = new File(path);
        String name = file.getName();
        // Strips the extension, so "song.mp3" gives "song"; the decoded file becomes
        // "song_cut.wav" and the reported name is "song" plus the WAV suffix.
        name = name.substring(0, name.lastIndexOf('.'));

        String cutName = name + Constant.SUFFIX_WAV;
        name = name + "_cut.wav";

        String newPath = FileUtils.getAudioEditStorageDirectory() + File.separator + name;
        decodeAudio(path, newPath);
        if (!FileUtils.checkFileExist(newPath)) {
            Notification.showToastMsg("解码失败" + newPath);
            return;
        }
        Audio audio = getAudioFromPath(newPath);
        if (audio != null) {
            AudioEditUtil.cutAudio(audio, start, end);
        }
        // Posted even when the Audio could not be loaded, so the final event does not by itself
        // mean the trim ran.
        EventBus.getDefault().post(new AudioMsg(100, cutName, newPath));
    }

    /**
     * 生成新的音频文件功能
     *
     * @param path 音频文件路径
     */
    private void newAudio(String path) {
        File file = new File(path);
        String name = file.getName();
        name = name.substring(0, name.lastIndexOf('.'));
        name = name + "_new.wav";
        String newPath = FileUtils.getAudioEditStorageDirectory() + File.separator + name;
        decodeAudio(path, newPath);
        if (!FileUtils.checkFileExist(newPath)) {
            Notification.showToastMsg("解码失败" + newPath);
            return;
        }
        EventBus.getDefault().post(new NewWavMsg(newPath));
    }

    /**
     * 解码音频文件
     *
     * @param path    音频文件路径
     * @param outPath 解码后的音频文件路径
     */
    private void decodeAudio(String path, String outPath) {
        File file = new File(path);
        // A leftover file from an earlier run is deleted first; otherwise the existence check
        // after decoding could report success for a stale file.
        if (FileUtils.checkFileExist(outPath)) {
            FileUtils.deleteFile(new File(outPath));
        }
        FileUtils.confirmFolderExist(new File(outPath).getParent());
        DecodeEngine.getInstance().convertMusicFileToWaveFile(path, outPath, new DecodeOperateInterface() {
            @Override
            public void updateDecodeProgress(int i) {
                String s = "解码文件：" + String.format("%s，进度：%d", file.getName(), i) + "%";
                // The event carries the source file name and an empty path, unlike the final cut
                // event, which carries the output path.
                EventBus.getDefault().post(new AudioMsg(i, file.getName(), ""));
            }

            @Override
            public void decodeFail() {

            }

            @Override
            public void decodeSuccess() {

            }
        });
    }

    /**
     * 从文件路径获取Audio对象
     *
     * @param path 音频文件路径
     * @return Audio对象，如果文件不存在或发生异常则返回null
     */
    private Audio getAudioFromPath(String path) {
        if (!FileUtils.checkFileExist(path)) {
            return null;
        }
        // Below Jelly Bean no Audio is built and null is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                return Audio.createAudioFromFile(new File(path));
            } catch (Exception e) {
                // Load errors are only logged, and the caller then skips the cut.
                e.printStackTrace();
            }
        }
        return null;
    }
}

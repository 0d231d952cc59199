/*
 * Carries a progress value, a name and a path, each set once in the constructor; only the path can
 * be read back.
 */
package com.quadalin.kpoint.musicutils.bean;

/**
 * 音频处理进度消息类：解码进度的路径为空，剪切完成时携带剪切后文件的路径
 **/

public class AudioMsg {

    private int progress;
    private String name;
    private String path;

    public AudioMsg(int progress, String name, String path) {
        this.progress = progress;
        this.name = name;
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

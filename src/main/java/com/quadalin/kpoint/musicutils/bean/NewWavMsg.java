package com.quadalin.kpoint.musicutils.bean;

/**
 * 音频解码完成后的路径消息类
 **/

public class NewWavMsg {

    /**
     * WAV文件的路径
     */
    private String path;

    /**
     * 构造函数，初始化NewWavMsg对象
     *
     * @param path WAV文件的路径
     */
    public NewWavMsg(String path) {
        // The path is stored as given. AudioTaskHandler posts this only after the file exists.
        this.path = path;
    }

    /**
     * 获取WAV文件的路径
     *
     * @return WAV文件的路径
     */
    public String getPath() {
        return path;
    }

}

/*
 * Constant storage paths, all under one folder in external storage, built once when the class is
 * loaded.
 */
package com.quadalin.kpoint.config;

import android.os.Environment;

/**
 * 本地存储路径（外部存储下的应用目录，与 CommonUtils.getImagePath 相同）
 */
public class AppConfig {

    /**
     * Evaluated at class load, so the external storage root is read only once for all the paths
     * below.
     */
    private static final String APP_DIR = Environment.getExternalStorageDirectory() + "/shuaquanbao/";

    //图片目录
    public static final String IMAGE_PATH = APP_DIR + "images/";
    //模板资源目录
    public static final String RESOURCE_PATH = APP_DIR + "resource/";
    //音频目录
    public static final String MUSIC_PATH = APP_DIR + "music/";
    //视频目录
    public static final String VIDEO_PATH = APP_DIR + "video/";
    //更新安装包文件（文件路径，不是目录）
    public static final String DOWNLOAD_PATH = APP_DIR + "download/update.apk";
}

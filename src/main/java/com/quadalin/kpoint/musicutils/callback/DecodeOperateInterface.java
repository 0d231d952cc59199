package com.quadalin.kpoint.musicutils.callback;

/**
 * 解码操作回调接口，用于监听解码进度、解码成功和解码失败事件
 **/

public interface DecodeOperateInterface {

    /**
     * 更新解码进度
     *
     * @param progress 解码进度
     */
    void updateDecodeProgress(int progress);

    /**
     * 解码失败
     */
    void decodeFail();

    /**
     * 解码成功
     */
    void decodeSuccess();
}

/*
 * Upload model interface plus its callback, which receives the resulting URL on success or a bare
 * failure call.
 */
package com.quadalin.kpoint.contract;

import com.quadalin.common.base.BaseModel;

/**
 * 七牛上传
 */
public interface QiNiuContract {

    interface Model extends BaseModel {
        void onUpload(String filePath, String fileName, onQiNiuChangeListener listener);
    }

    interface onQiNiuChangeListener {
        //url：上传后的访问地址
        void onQiNiuSuccess(String url);

        void onQiNiuFailure();
    }
}

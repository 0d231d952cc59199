/*
 * Contract for making a beat template: the Presenter uploads an image path and submits template
 * JSON, and the Model sends the JSON and answers with a string through a listener. The View gets
 * the uploaded URL, the result, animation start and stop, and errors.
 */
package com.quadalin.kpoint.contract;

import android.os.Bundle;

import com.quadalin.common.base.BaseModel;
import com.quadalin.kpoint.interf.OnRequestChangeListener;

/**
 * 卡点模板制作：上传音频、保存模板JSON
 */
public interface TemplateMakeContract {

    interface View {
        void uploadImg(String url);

        void onStartAnim();

        void onTemplateJson(String data);

        void onStopAnim();

        void onError();

        void startAct(Class<?> cls, Bundle bundle);
    }

    interface Presenter {
        void onClick(int position);

        void uploadImg(String imgPath);

        void onTemplateJson(String json);
    }

    interface Model extends BaseModel {
        void onTemplateJson(String json, OnRequestChangeListener<String> listener);
    }
}

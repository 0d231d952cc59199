/*
 * View, presenter and model interfaces for the template preview. The presenter takes a template id
 * and a user id, while the model methods take an id and a type and report a string through
 * OnRequestChangeListener.
 */
package com.quadalin.kpoint.contract;

import android.os.Bundle;

import com.quadalin.common.base.BaseModel;
import com.quadalin.kpoint.interf.OnRequestChangeListener;

/**
 * 模板预览：收藏、取消收藏、模板详情
 */
public interface DemonstrationContract {

    interface View {
        void setDemonstration();

        void setCancelCollects();

        /**
         * Receives the package URL string produced by the detail request.
         */
        void setTemplateDetail(String packageUrl);

        void startAct(Class<?> cls, Bundle bundle);
    }

    interface Presenter {
        void onClick(int position);

        void getDemonstration(String templateId, String userId);

        void cancelCollects(String templateId, String userId);

        void getTemplateDetail(String templateId);
    }

    interface Model extends BaseModel {
        void getDemonstration(String id, String type, OnRequestChangeListener<String> listener);

        void cancelCollects(String id, String type, OnRequestChangeListener<String> listener);

        void templateDetail(String templateId, OnRequestChangeListener<String> listener);
    }
}

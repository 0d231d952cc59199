/*
 * Contract for the settings screen: the Presenter handles clicks, update checks and sign-out, and
 * the Model fetches an UpdateEntity and signs out with a token, both answering through an
 * OnRequestChangeListener. The View shows the update, completes sign-out and opens activities with
 * a Bundle.
 */
package com.quadalin.kpoint.contract;

import android.os.Bundle;

import com.quadalin.common.base.BaseModel;
import com.quadalin.kpoint.entity.UpdateEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;

/**
 * 设置：检查更新、退出登录
 */
public interface SetContract {

    interface View {
        void setSignOut();

        void update(UpdateEntity entity);

        void startAct(Class<?> cls, Bundle bundle);
    }

    interface Presenter {
        void onClick(int position);

        void getSignOut(String userId);

        void update();
    }

    interface Model extends BaseModel {
        void update(OnRequestChangeListener<UpdateEntity> listener);

        void getSignOut(String token, OnRequestChangeListener<String> listener);
    }
}

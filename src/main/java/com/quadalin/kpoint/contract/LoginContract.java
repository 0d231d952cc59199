/*
 * View, presenter and model interfaces for login. The model offers sync login, user info lookup,
 * and a mobile flow of image code, SMS sending and mobile login, each answering through
 * OnRequestChangeListener. The presenter receives its Context through setContext and not at
 * construction.
 */
package com.quadalin.kpoint.contract;

import android.content.Context;
import android.os.Bundle;

import com.quadalin.common.base.BaseModel;
import com.quadalin.kpoint.entity.SyncEntity;
import com.quadalin.kpoint.entity.UserEntity;
import com.quadalin.kpoint.entity.VerifyEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;

/**
 * 登录（第三方登录、手机号登录）
 */
public interface LoginContract {

    interface View {
        void onLoading();

        void onComplete();

        void setInFo(UserEntity user);

        void onLogin();

        void onFinish();

        void startAct(Class<?> cls, Bundle bundle);
    }

    interface Presenter {
        void onClick(int position);

        void setContext(Context context);
    }

    interface Model extends BaseModel {
        void sync_login(int type, SyncEntity entity, OnRequestChangeListener<UserEntity> listener);

        void getInFo(String userId, OnRequestChangeListener<UserEntity> listener);

        void smsImage(OnRequestChangeListener<VerifyEntity> listener);

        void smsSend(String token, String mobile, String code, OnRequestChangeListener<String> listener);

        /**
         * Returns a full UserEntity, the same type as sync_login and getInFo.
         */
        void mobileLogin(String code, String mobile, OnRequestChangeListener<UserEntity> listener);
    }
}

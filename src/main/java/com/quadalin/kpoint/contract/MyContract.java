/*
 * View, presenter and model interfaces for the personal screen. The model refreshes user info
 * through an OnRequestChangeListener, and the view also has onSignOut.
 */
package com.quadalin.kpoint.contract;

import com.quadalin.common.base.BaseModel;
import com.quadalin.kpoint.entity.UserEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;

/**
 * 我的：刷新用户信息
 */
public interface MyContract {

    interface View {
        void setInFo(UserEntity user);

        void onSignOut();
    }

    interface Presenter {
        void onClick(int position);

        void getInFo();
    }

    interface Model extends BaseModel {
        //listener 可为 null
        void getInFo(OnRequestChangeListener<UserEntity> listener);
    }
}

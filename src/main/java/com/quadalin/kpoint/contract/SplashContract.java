/*
 * Contract for the launch screen: the Model fetches an access token and reports through
 * OnConfigChangeListener with success or failure, and the View opens the next activity with or
 * without a Bundle.
 */
package com.quadalin.kpoint.contract;

import android.os.Bundle;

import com.quadalin.common.base.BaseModel;

/**
 * 启动页
 */
public interface SplashContract {

    interface View {
        void startActivity(Class<?> cls);

        void startActivity(Class<?> cls, Bundle bundle);
    }

    interface Presenter {
        void onClick(int position);
    }

    interface Model extends BaseModel {
        void getAccessToken(OnConfigChangeListener listener);
    }

    interface OnConfigChangeListener {
        void onConfigSuccess();

        void onConfigFailure();
    }
}

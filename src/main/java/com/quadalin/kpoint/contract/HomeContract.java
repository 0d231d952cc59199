/*
 * View, presenter and model interfaces for the home screen. The model returns one HomeEntity
 * through OnRequestChangeListener, and the view gets either setData or setFailure.
 */
package com.quadalin.kpoint.contract;

import android.os.Bundle;

import com.quadalin.common.base.BaseModel;
import com.quadalin.kpoint.entity.HomeEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;

/**
 * 首页
 */
public interface HomeContract {

    interface View {
        void setData(HomeEntity entity);

        void setFailure();

        void startAct(Class<?> cls, Bundle bundle);
    }

    interface Presenter {
        void onClick(int position);

        void getData();
    }

    interface Model extends BaseModel {
        void getData(OnRequestChangeListener<HomeEntity> listener);
    }
}

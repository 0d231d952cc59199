/*
 * View, presenter and model interfaces for the find screen. The model delivers a list of
 * FindEntity through OnRequestChangeListener, and the view has a separate setFailure for the error
 * case.
 */
package com.quadalin.kpoint.contract;

import android.os.Bundle;

import com.quadalin.common.base.BaseModel;
import com.quadalin.kpoint.entity.FindEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;

import java.util.ArrayList;

/**
 * 发现
 */
public interface FindContract {

    interface View {
        void setFind(ArrayList<FindEntity> list);

        void setFailure();

        void startAct(Class<?> cls, Bundle bundle);
    }

    interface Presenter {
        void onClick(int position);

        void getFind();
    }

    interface Model extends BaseModel {
        void getFind(OnRequestChangeListener<ArrayList<FindEntity>> listener);
    }
}

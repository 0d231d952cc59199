/*
 * Contract for the VIP plan screen: the presenter loads plans and handles clicks, the Model
 * returns VIPEntity plans through a listener, and the View lists them and opens activities with a
 * Bundle.
 */
package com.quadalin.kpoint.contract;

import android.os.Bundle;

import com.quadalin.common.base.BaseModel;
import com.quadalin.kpoint.entity.VIPEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;

import java.util.ArrayList;

/**
 * 开通VIP：套餐列表
 */
public interface VIPContract {

    interface View {
        void setVIP(ArrayList<VIPEntity> list);

        void startAct(Class<?> cls, Bundle bundle);
    }

    interface presenter {
        void onClick(int index);

        void getVIP();
    }

    interface Model extends BaseModel {
        void getVIP(OnRequestChangeListener<ArrayList<VIPEntity>> listener);
    }
}

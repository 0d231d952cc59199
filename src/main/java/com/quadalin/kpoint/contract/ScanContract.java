/*
 * Contract for scan import: the Presenter takes clicks and a scanned code, the Model turns a code
 * into a MusicJsonEntity through a listener callback, and the View receives that entity.
 */
package com.quadalin.kpoint.contract;

import com.quadalin.common.base.BaseModel;
import com.quadalin.kpoint.entity.MusicJsonEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;

/**
 * 扫码导入卡点模板
 */
public interface ScanContract {

    interface View {
        void onScan(MusicJsonEntity entity);
    }

    interface Presenter {
        void onClick(int position);

        void onScan(String code);
    }

    interface Model extends BaseModel {
        void onScan(String scanCode, OnRequestChangeListener<MusicJsonEntity> listener);
    }
}

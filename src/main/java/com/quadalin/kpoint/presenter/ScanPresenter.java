/*
 * Presenter for code scanning: onScan passes the scanned string to ScanModel and, on success,
 * gives the returned MusicJsonEntity back to the view. On error or failure the view receives no
 * callback.
 */
package com.quadalin.kpoint.presenter;

import com.quadalin.kpoint.contract.ScanContract;
import com.quadalin.kpoint.entity.MusicJsonEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;
import com.quadalin.kpoint.model.ScanModel;

public class ScanPresenter implements ScanContract.Presenter {
    @Override
    public void onClick(int position) {
    }

    private ScanContract.View mView ;
    private ScanModel mModel ;

    public ScanPresenter(ScanContract.View view) {
        this.mView = view;
        mModel = new ScanModel();
    }

    @Override
    public void onScan(String code) {
        // Every scan reuses the same listener field, so results of overlapping scans arrive
        // through one callback.
        mModel.onScan(code, listener);
    }

    private OnRequestChangeListener<MusicJsonEntity> listener =new OnRequestChangeListener<MusicJsonEntity>() {

        @Override
        public void onSuccess(MusicJsonEntity info) {
            mView.onScan(info);
        }

        @Override
        public void onError() {

        }

        @Override
        public void onFailure() {

        }
    };
}

/*
 * Fetches the VIP list through VIPModel when the view asks, and passes a successful result
 * straight to the view's setVIP; the error and failure callbacks are empty, so the view hears
 * nothing in those cases.
 */
package com.quadalin.kpoint.presenter;

import com.quadalin.kpoint.contract.VIPContract;
import com.quadalin.kpoint.entity.VIPEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;
import com.quadalin.kpoint.model.VIPModel;

import java.util.ArrayList;

public class VIPPresenter implements VIPContract.presenter {
    private VIPContract.View mView;
    private VIPModel mVIPModel;

    public VIPPresenter(VIPContract.View view) {
        mView = view;
        mVIPModel = new VIPModel();
    }


    @Override
    public void getVIP() {
        // A new anonymous listener is made on every call, so each request's result reaches the
        // view on its own.
        mVIPModel.getVIP(new OnRequestChangeListener<ArrayList<VIPEntity>>() {
            @Override
            public void onSuccess(ArrayList<VIPEntity> vipEntities) {
                mView.setVIP(vipEntities);
            }

            @Override
            public void onError() {

            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void onClick(int index) {

    }


}

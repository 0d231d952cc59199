/*
 * Presenter for the home screen that loads one HomeEntity through HomeModel and forwards it to the
 * view. A new listener is created on each getData call, and both error and failure lead to the
 * same setFailure call.
 */
package com.quadalin.kpoint.presenter;

import com.quadalin.kpoint.contract.HomeContract;
import com.quadalin.kpoint.entity.HomeEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;
import com.quadalin.kpoint.model.HomeModel;

public class HomePresenter implements HomeContract.Presenter {
    @Override
    public void onClick(int position) {
    }

    private HomeContract.View mView ;
    private HomeModel mModel ;

    public HomePresenter(HomeContract.View view) {
        this.mView = view;
        mModel = new HomeModel();
    }
    @Override
    public void getData() {
        // Calling getData again issues a fresh request; nothing here cancels an earlier one.
        mModel.getData(new OnRequestChangeListener<HomeEntity>() {
            @Override
            public void onSuccess(HomeEntity info) {
                mView.setData(info);
            }

            @Override
            public void onError() {
                mView.setFailure();
            }

            @Override
            public void onFailure() {
                mView.setFailure();
            }
        });
    }


}

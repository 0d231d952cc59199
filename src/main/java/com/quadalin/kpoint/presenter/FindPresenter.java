/*
 * Presenter for the discover screen: getFind asks FindModel for a list and hands it to the view on
 * success. The error and failure paths both call setFailure, so the view shows one failure state
 * for either.
 */
package com.quadalin.kpoint.presenter;

import com.quadalin.kpoint.contract.FindContract;
import com.quadalin.kpoint.entity.FindEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;
import com.quadalin.kpoint.model.FindModel;

import java.util.ArrayList;

public class FindPresenter implements FindContract.Presenter {
    @Override
    public void onClick(int position) {
    }

    private FindContract.View mView ;
    private FindModel mModel ;
    public FindPresenter(FindContract.View view) {
        this.mView = view;
        mModel = new FindModel();
    }

    @Override
    public void getFind() {
        mModel.getFind(listener);
    }

    /**
     * A single listener field is shared by every getFind call.
     */
    private OnRequestChangeListener<ArrayList<FindEntity>> listener =new OnRequestChangeListener<ArrayList<FindEntity>>() {
        @Override
        public void onSuccess(ArrayList<FindEntity> info) {
            mView.setFind(info);
        }

        @Override
        public void onFailure() {
            mView.setFailure();
        }

        @Override
        public void onError() {
            mView.setFailure();
        }
    };
}

/*
 * Presenter for the settings screen, handling sign-out and update checks through SetModel.
 * getSignOut uses a shared listener field, while update builds a new listener per call and passes
 * the UpdateEntity to the view on success.
 */
package com.quadalin.kpoint.presenter;

import com.quadalin.kpoint.contract.SetContract;
import com.quadalin.kpoint.entity.UpdateEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;
import com.quadalin.kpoint.model.SetModel;

public class SetPresenter implements SetContract.Presenter {
    @Override
    public void onClick(int position) {
    }

    private SetContract.View mView ;
    private SetModel mModel ;

    public SetPresenter(SetContract.View view) {
        this.mView = view;
        mModel = new SetModel();
    }

    @Override
    public void getSignOut(String userId) {
        mModel.getSignOut(userId,listener);
    }

    private OnRequestChangeListener<String> listener =new OnRequestChangeListener<String>(){
        @Override
        public void onSuccess(String info) {
            mView.setSignOut();
        }

        // The view is told to sign out both on success and on error, while a failure produces no
        // callback.
        @Override
        public void onError() {
            mView.setSignOut();
        }

        @Override
        public void onFailure() {

        }
    };
    @Override
    public void update() {
        mModel.update(new OnRequestChangeListener<UpdateEntity>(){
            @Override
            public void onSuccess(UpdateEntity info) {
                mView.update(info);
            }

            @Override
            public void onError() {

            }

            @Override
            public void onFailure() {

            }
        });
    }



}

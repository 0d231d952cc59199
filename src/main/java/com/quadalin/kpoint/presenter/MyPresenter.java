/*
 * Presenter for the profile page: getInFo loads the current user through MyModel and passes it to
 * the view. Any failure or error calls onSignOut, so a request that cannot fetch the user is
 * treated as signed out.
 */
package com.quadalin.kpoint.presenter;

import com.quadalin.kpoint.contract.MyContract;
import com.quadalin.kpoint.entity.UserEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;
import com.quadalin.kpoint.model.MyModel;

public class MyPresenter implements MyContract.Presenter {
    @Override
    public void onClick(int position) {
    }

    private MyContract.View mView ;
    private MyModel mModel ;

    public MyPresenter(MyContract.View view) {
        this.mView = view;
        mModel = new MyModel();
    }

    @Override
    public void getInFo() {
        mModel.getInFo(listener);
    }

    /**
     * A single listener field is shared by every getInFo call.
     */
    private OnRequestChangeListener<UserEntity> listener =new OnRequestChangeListener<UserEntity>() {
        @Override
        public void onSuccess(UserEntity info) {
            mView.setInFo(info);
        }

        @Override
        public void onFailure() {
            mView.onSignOut();
        }

        @Override
        public void onError() {
            mView.onSignOut();
        }
    };
}

/*
 * Splash screen presenter that requests an access token when it is built and opens MainAct two
 * seconds later, whether the request succeeds or fails. The delay is posted to a main-looper
 * Handler, so the view's startActivity runs on the UI thread.
 */
package com.quadalin.kpoint.presenter;

import android.os.Handler;
import android.os.Looper;

import com.quadalin.kpoint.contract.SplashContract;
import com.quadalin.kpoint.model.ConfigModel;
import com.quadalin.kpoint.ui.MainAct;

public class SplashPresenter implements SplashContract.Presenter, SplashContract.OnConfigChangeListener {

    private Handler mHandler = new Handler(Looper.getMainLooper());
    @SuppressWarnings("FieldCanBeLocal")
    private final SplashContract.View mView;


    /**
     * The token request starts as soon as the presenter is built, with this object as its
     * callback.
     */
    public SplashPresenter(SplashContract.View mView) {
        this.mView = mView;
        ConfigModel configModel = new ConfigModel();
        configModel.getAccessToken(this);
    }

    @Override
    public void onClick(int position) {
    }

    @Override
    public void onConfigSuccess() {
        delayedAct();
    }

    @Override
    public void onConfigFailure() {
        delayedAct();
    }

    /**
     * 延迟进入首页
     */
    private void delayedAct() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.startActivity(MainAct.class);
            }
        }, 2 * 1000);
    }
}

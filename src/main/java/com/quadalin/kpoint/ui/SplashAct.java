/*
 * Splash screen: it records the display size, shows a full-screen image on white, and leaves
 * navigation to a SplashPresenter. The presenter's startActivity calls open the next screen and
 * then close this one. Every key is consumed while the splash is shown.
 */
package com.quadalin.kpoint.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quadalin.common.base.BaseActivity;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.contract.SplashContract;
import com.quadalin.kpoint.presenter.SplashPresenter;

/**
 * 闪屏页
 */
public class SplashAct extends BaseActivity implements SplashContract.View {

    private SplashPresenter mPresenter = new SplashPresenter(this);

    @Override
    protected void initView() {
        // The display size is stored before the content view is built.
        AppApplication.saveDisplaySize(this);
        ImageView imageView = new ImageView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.ic_splash);
        imageView.setBackgroundResource(R.color.white);
        setContentView(imageView);
    }

    @Override
    protected void setView() {
        // If the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the activity closes at once
        // and the rest of setup is skipped.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setActivityName(SplashAct.class.getSimpleName());
        setIs_theme(false);
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void startActivity(Class<?> cls) {
        // Finishing right after starting keeps the splash screen out of the back stack, in both
        // overloads.
        startIntent(cls);
        finish();
    }

    @Override
    public void startActivity(Class<?> cls, Bundle bundle) {
        startIntent(cls, bundle);
        finish();
    }

    // Swallows every key while the splash screen is shown
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}

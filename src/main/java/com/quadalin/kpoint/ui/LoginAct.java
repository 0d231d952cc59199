/*
 * Login screen that sends the user down one of several paths: close, WeChat or QQ login through
 * the presenter, phone login, a guest toast, or the user agreement page. initView inflates the
 * layout and binds the views, and setListener then attaches click handlers to those fields, so
 * binding has to happen first. setView creates the LoginPresenter, and onClick then passes login
 * choices to it. The presenter reports back through the LoginContract.View callbacks: a loading
 * dialog opens and closes around its work, and a successful login shows a toast and finishes the
 * screen. Activity results are passed on to the social SDK so that authorizations started from
 * here can complete.
 */
package com.quadalin.kpoint.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.common.base.BaseActivity;
import com.quadalin.common.notification.Notification;
import com.quadalin.common.utils.StatusBarUtil;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.contract.LoginContract;
import com.quadalin.kpoint.entity.UserEntity;
import com.quadalin.kpoint.presenter.LoginPresenter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

/**
 * 登录界面
 */

public class LoginAct extends BaseActivity implements View.OnClickListener, LoginContract.View {

    /**
     * The seven view fields stay null until ButterKnife.bind runs in initView, so no method may
     * touch them before that.
     */
    @BindView(R.id.rl_close)
    RelativeLayout rl_close;
    @BindView(R.id.img_close)
    ImageView img_close;
    @BindView(R.id.ll_wechat_login)
    LinearLayout ll_wechat_login;
    @BindView(R.id.ll_qq_login)
    LinearLayout ll_qq_login;
    @BindView(R.id.ll_user_protocol)
    LinearLayout ll_user_protocol;
    @BindView(R.id.tv_tourist)
    TextView tv_tourist;
    @BindView(R.id.ll_phone_login)
    LinearLayout llPhoneLogin;
    private LoginPresenter presenter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        // PhoneLoginAct removes an ActivityTaskManager entry by this same simple name after a
        // phone login, so both names must stay in step.
        setActivityName(LoginAct.class.getSimpleName());

        // On API 23 and above the status bar becomes translucent over the content, and the close
        // row is pushed down by the status bar height so it does not sit under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            rl_close.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        // The presenter gets this activity both as its view and as its context, and onClick uses
        // it for the WeChat and QQ taps.
        presenter = new LoginPresenter(this);
        presenter.setContext(this);
    }

    @Override
    protected void setListener() {
        img_close.setOnClickListener(this);
        ll_wechat_login.setOnClickListener(this);
        ll_qq_login.setOnClickListener(this);
        tv_tourist.setOnClickListener(this);
        ll_user_protocol.setOnClickListener(this);
        llPhoneLogin.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                MobclickAgent.onEvent(this, "login_close");
                finish();
                break;
            case R.id.ll_wechat_login:
                MobclickAgent.onEvent(this, "login_wechat");
                // The presenter tells the login types apart by number: 1 for WeChat here and 2 for
                // QQ below.
                presenter.onClick(1);
                break;
            case R.id.ll_qq_login:
                MobclickAgent.onEvent(this, "login_qq");
                presenter.onClick(2);
                break;
            case R.id.ll_phone_login:
                startIntent(PhoneLoginAct.class);
                break;
            case R.id.tv_tourist:
                // Guest mode only shows a toast and logs nothing in.
                Notification.showToastMsg("游客登录");
                break;
            case R.id.ll_user_protocol:
                Bundle mBundle = new Bundle();
                // The page address is the base URL stored in app settings under "baseacturl", or
                // the built-in fallback when none is stored, followed by the agreement path from
                // string resources. WebAct receives it under the key "url".
                mBundle.putString("url", AppApplication.get("baseacturl", "https://service.example") + getString(R.string.url_useragreement));
                startAct(WebAct.class, mBundle);
                break;
            default:
                break;
        }
    }

    /**
     * onLoading and onComplete come in pairs from the presenter, so every createDlg is matched by
     * a closeDlg.
     */
    @Override
    public void onLoading() {
        createDlg();
    }

    @Override
    public void onComplete() {
        closeDlg();
    }

    @Override
    public void setInFo(UserEntity userMo) {

    }

    /**
     * A successful login closes this screen right away, and the toast is the only confirmation the
     * user sees.
     */
    @Override
    public void onLogin() {
        Notification.showToastMsg("登录成功");
        finish();
    }

    @Override
    public void onFinish() {

    }

    /**
     * The presenter opens screens through the contract with this method, and the user agreement
     * tap uses it too.
     */
    @Override
    public void startAct(Class<?> cls, Bundle bundle) {
        startIntent(cls, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The social SDK gets every activity result, so an authorization it started can report
        // back to its own callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}

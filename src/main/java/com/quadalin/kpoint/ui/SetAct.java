/*
 * Settings screen: it shows the app version and the cache size, clears the cache, opens the
 * privacy policy and user agreement in WebAct, asks a SetPresenter for an update check, and signs
 * the user out after a confirm dialog. The work is split across three hooks: initView sets the
 * layout and binds views, setView styles the title bar and fills the labels, and setListener wires
 * every clickable view to onClick. The click handlers rely on the presenter that setView creates.
 * The presenter's results come back through setSignOut and update.
 */
package com.quadalin.kpoint.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.common.base.BaseActivity;
import com.quadalin.common.base.dialog.BaseDialog;
import com.quadalin.common.utils.CommonUtils;
import com.quadalin.common.utils.DeviceUtils;
import com.quadalin.common.utils.FileUtils;
import com.quadalin.common.utils.StatusBarUtil;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.contract.SetContract;
import com.quadalin.kpoint.entity.UpdateEntity;
import com.quadalin.kpoint.entity.UserEntity;
import com.quadalin.kpoint.presenter.SetPresenter;
import com.quadalin.kpoint.ui.dialog.TipsDialog;
import com.quadalin.kpoint.ui.dialog.UpdateDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 设置
 */

public class SetAct extends BaseActivity implements View.OnClickListener, SetContract.View {

    @BindView(R.id.rl_title)
    RelativeLayout rl_title;
    @BindView(R.id.img_close)
    ImageView img_close;
    @BindView(R.id.tv_sign_out)
    TextView tv_sign_out;
    @BindView(R.id.rl_service_agreement)
    RelativeLayout rlServiceAgreement;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.rl_update)
    RelativeLayout rlUpdate;
    @BindView(R.id.tv_cache)
    TextView tvCache;
    @BindView(R.id.rl_cache)
    RelativeLayout rlCache;
    @BindView(R.id.rl_privacy_policy)
    RelativeLayout rlPrivacyPolicy;

    /**
     * Login token, read once in setView. An empty value hides the sign-out button, and this same
     * value is sent with the sign-out request.
     */
    private String token;
    private SetPresenter presenter;
    /**
     * Created on the first sign-out click and reused afterwards, so its text and listener are set
     * only once.
     */
    private TipsDialog mTipsDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_set);
        // Binding must follow setContentView, because the views are looked up in the layout that
        // was just set.
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        // Only on API 23 and up is the status bar made transparent with dark icons. The title bar
        // is then padded down by the status bar height so that it is not drawn under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this, true);
            rl_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        token = AppApplication.get("user_token", "");
        if (TextUtils.isEmpty(token)) {
            tv_sign_out.setVisibility(View.GONE);
        }

        presenter = new SetPresenter(this);
        tvVersion.setText("v" + DeviceUtils.getVersion());
        tvCache.setText(getCache());
    }

    /**
     * Sums the file sizes under getCacheDir() and formats the total in MB. Both branches measure
     * that same directory: the sd-card check only picks which branch runs, and only the first
     * branch also requires the path to be a directory. The sum is divided by 1024 twice and shown
     * with two decimals, e.g. 1572864 gives "1.50MB". A sum of zero gives "0.0MB".
     */
    public String getCache() {
        File cacheDir;
        float cache = 0;
        if (getCacheDir() != null
                && getCacheDir().exists()
                && getCacheDir().isDirectory()
                && !CommonUtils.sdCardExist()) {
            cache += FileUtils.getAllFileSizes(getCacheDir());
        }
        if (CommonUtils.sdCardExist()) {
            cacheDir = getCacheDir();
            if (cacheDir.exists()) {
                cache += FileUtils.getAllFileSizes(cacheDir);
            }
        }
        return cache > 0 ? new DecimalFormat("#0.00").format(cache / 1024f / 1024f) + "MB" : "0.0MB";
    }

    @Override
    protected void setListener() {
        img_close.setOnClickListener(this);
        tv_sign_out.setOnClickListener(this);
        rlServiceAgreement.setOnClickListener(this);
        rlUpdate.setOnClickListener(this);
        rlCache.setOnClickListener(this);
        rlPrivacyPolicy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A fresh Bundle is made on every click, but only the two web-page cases fill it, putting
        // the page address under the key "url".
        Bundle mBundle = new Bundle();
        switch (v.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.rl_cache: // 清除缓存
                MobclickAgent.onEvent(this, "mine_clear");
                // The label is set straight to zero rather than being measured again with
                // getCache.
                FileUtils.clearCache(getCacheDir());
                tvCache.setText("0.0MB");
                break;
            case R.id.rl_privacy_policy: // 隐私政策
                // The base address comes from the stored "baseacturl" value, falling back to a
                // built-in default, and the page path from a string resource is appended to it.
                mBundle.putString("url", AppApplication.get("baseacturl", "https://api.videoapp.example") + getString(R.string.url_privacypolicy));
                startAct(WebAct.class, mBundle);
                break;
            case R.id.rl_service_agreement: // 用户协议
                mBundle.putString("url", AppApplication.get("baseacturl", "https://api.videoapp.example") + getString(R.string.url_useragreement));
                startAct(WebAct.class, mBundle);
                break;
            case R.id.rl_update: // 应用更新
                MobclickAgent.onEvent(this, "mine_update");
                // update(UpdateEntity) below is the view callback that shows the result in a
                // dialog.
                presenter.update();
                break;
            case R.id.tv_sign_out: // 退出登录
                if (mTipsDialog == null) {
                    mTipsDialog = new TipsDialog(this);
                    mTipsDialog.setContent("确定退出？");
                    mTipsDialog.setOnButtonClickChangeListenr(mDialogListener);
                }
                mTipsDialog.showDialog();
                break;
        }
    }

    private BaseDialog.OnButtonClickChangeListener mDialogListener = new BaseDialog.OnButtonClickChangeListener() {
        @Override
        public void onClickSure() {
            // Sends the token captured in setView. setSignOut is the view callback for a finished
            // sign-out.
            presenter.getSignOut(token);
        }

        @Override
        public void onClickCancel() {
        }

        @Override
        public void onClickNeutral() {
        }
    };

    /**
     * finish() only schedules the close, so the token is still cleared and the user still logged
     * out after it. The empty token stored here is what makes setView hide the sign-out button the
     * next time this screen opens.
     */
    @Override
    public void setSignOut() {
        finish();
        AppApplication.set("user_token", "");
        UserEntity.doLogout();
    }

    @Override
    public void update(UpdateEntity mEntity) {
        // A new dialog is built for each result, unlike mTipsDialog, which is kept and reused.
        UpdateDialog updateDialog = new UpdateDialog(this);
        updateDialog.setContent(mEntity);
        updateDialog.showDialog();
    }

    @Override
    public void startAct(Class<?> cls, Bundle bundle) {
        startIntent(cls, bundle);
    }
}

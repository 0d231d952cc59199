/*
 * Base for the app's screens. onCreate runs initView, setView and setListener in that order, then
 * tints the status bar with the theme colour unless a subclass opted out or already laid content
 * under the bar. It also gives subclasses a loading dialog built on first use, intent helpers and
 * registration by name in ActivityTaskManager. Permission results go on to PermissionsManager, and
 * resume and pause go to MobclickAgent. onDestroy closes the dialog and removes the registration.
 */
package com.quadalin.common.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.anthonycr.grant.PermissionsManager;
import com.quadalin.kpoint.ActivityTaskManager;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.ui.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 界面基类：onCreate 依次调用 initView、setView、setListener
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Bound to the main looper, so Runnables posted here run on the UI thread whichever thread
     * posts them.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    private LoadingDialog mLoadingDialog;
    private String mActivityName;
    /**
     * Read only at the end of onCreate. Setting it false takes effect only before super.onCreate
     * or inside initView, setView or setListener; later calls change nothing.
     */
    private boolean mIs_theme = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setView();
        setListener();
        // 子类没有自行设置沉浸式状态栏时，状态栏使用主题色
        if (mIs_theme && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && (getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == 0) {
            // The flag test lets StatusBarUtil.setTranslucentForImageView, which sets
            // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, keep its see-through bar when it is called during
            // setup.
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_theme));
        }
    }

    protected abstract void initView();

    protected abstract void setView();

    protected abstract void setListener();

    protected void setIs_theme(boolean is_theme) {
        mIs_theme = is_theme;
    }

    /**
     * 以名称登记到 ActivityTaskManager，销毁时移除
     */
    protected void setActivityName(String name) {
        mActivityName = name;
        ActivityTaskManager.getInstance().putActivity(name, this);
    }

    public void startIntent(Class<?> cls) {
        startIntent(cls, null);
    }

    public void startIntent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void createDlg() {
        // Created on first use and then reused, so one dialog serves every createDlg and closeDlg
        // call of this activity.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        // Nothing is shown once the activity is finishing, and a second createDlg while showing
        // does nothing. Calls do not nest, so a single closeDlg hides it.
        if (!mLoadingDialog.isShowing() && !isFinishing()) {
            mLoadingDialog.show();
        }
    }

    public void closeDlg() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void setDlgText(String text) {
        // Builds the dialog without showing it, so the text can be set before createDlg.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setText(text);
    }

    protected void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text == null ? "" : text);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results on so PermissionsManager can complete its pending requests.
        // Subclasses that override this must call super.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below, so each visible period of the screen is
        // reported.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive its window. The
        // ActivityTaskManager entry is removed only if setActivityName was called.
        closeDlg();
        if (mActivityName != null) {
            ActivityTaskManager.getInstance().forgetActivity(mActivityName, this);
        }
        super.onDestroy();
    }
}

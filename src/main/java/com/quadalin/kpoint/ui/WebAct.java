/*
 * Shows one web page in a WebView under a title bar, starting from the intent's "url" extra. The
 * WebViewPresenter is registered as the JavaScript interface "android" only while the URL being
 * loaded is one of the app's own pages; setBridge decides this before the first load, before each
 * link the WebViewClient lets through, and before each reload the page asks for. Page-start and
 * page-finish events go to the presenter, load progress drives the progress bar, and the page
 * title fills the title text. The call-phone permission is checked here, and when it has to be
 * asked for, the presenter's call runs only once the user grants it.
 */
package com.quadalin.kpoint.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalin.common.base.BaseActivity;
import com.quadalin.common.https.ApiHttpClient;
import com.quadalin.common.utils.StatusBarUtil;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.contract.WebViewContract;
import com.quadalin.kpoint.presenter.WebViewPresenter;

/**
 * 网页：加载 "url"，WebViewPresenter 作为页面的 JavaScript 接口 "android"
 */
public class WebAct extends BaseActivity implements WebViewContract.View, View.OnClickListener {

    /**
     * onRequestPermissionsResult dials only for this code, so results of other permission requests
     * never start a call.
     */
    private static final int REQUEST_CALL_PHONE = 1;

    private RelativeLayout rl_title;
    private ImageView iv_back;
    private TextView tv_title;
    private WebView web_view;
    private ProgressBar pb_web;

    /**
     * Made in setView. The same object is the view's presenter and the page's JavaScript
     * interface.
     */
    private WebViewPresenter mPresenter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_web);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        web_view = (WebView) findViewById(R.id.web_view);
        pb_web = (ProgressBar) findViewById(R.id.pb_web);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void setView() {
        // Below M the status bar is left alone. From M the title bar is padded down by the status
        // bar's height so it does not sit under the now translucent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this, true);
            rl_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
        mPresenter = new WebViewPresenter(this);
        mPresenter.setContext(this);

        // Without JavaScript the page could not reach the "android" interface at all.
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setDomStorageEnabled(true);
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The bridge is set or removed for the link's URL before the WebView loads it.
                // Returning false lets the WebView load the link itself.
                setBridge(url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mPresenter.onLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPresenter.onComplete();
            }
        });
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb_web.setProgress(newProgress);
                // The bar shows while loading and hides at completion, e.g. 45 is visible and 100
                // is gone.
                pb_web.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                setText(tv_title, title);
            }
        });
        load(getIntent().getStringExtra("url"));
    }

    /** Loads url, with the bridge only if it is one of the app's own pages. */
    private void load(String url) {
        setBridge(url);
        web_view.loadUrl(url);
    }

    /**
     * The bridge is for the app's own pages, on the API server or under the config's page base;
     * a page of another site loads without it. It takes effect with the next page load.
     */
    private void setBridge(String url) {
        String pages = AppApplication.get("baseacturl", "");
        if (url != null && (ApiHttpClient.isApiUrl(url) || !pages.isEmpty() && url.startsWith(pages))) {
            web_view.addJavascriptInterface(mPresenter, "android");
        } else {
            // Removal matters when a page with the bridge navigates to another site, so the
            // interface does not carry over.
            web_view.removeJavascriptInterface("android");
        }
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * 已有拨号权限返回 true；否则申请权限，授权后再拨号
     */
    @Override
    public boolean requestCallPermission() {
        // A false result means the caller must not dial now; the call is made later from
        // onRequestPermissionsResult if the user grants.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, so the length is checked
        // before reading index 0. Only CALL_PHONE is requested, so only the first result counts.
        if (requestCode == REQUEST_CALL_PHONE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mPresenter.call();
        }
    }

    // 以下方法由 JavaScript 线程调用，切到主线程执行
    @Override
    public void closeActivity() {
        mHandler.post(this::finish);
    }

    @Override
    public void closeDialog() {
        mHandler.post(this::closeDlg);
    }

    @Override
    public void onReload(String path) {
        // Going through load rather than loadUrl makes the bridge decision again for the new path.
        mHandler.post(() -> load(path));
    }

    @Override
    public void startAct(Class<?> cls, Bundle bundle) {
        mHandler.post(() -> startIntent(cls, bundle));
    }

    @Override
    public void onLoading() {
        createDlg();
    }

    @Override
    public void onComplete() {
        closeDlg();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released while its WebView still exists, and both go before
        // super.onDestroy.
        mPresenter.onDestroy();
        web_view.destroy();
        super.onDestroy();
    }
}

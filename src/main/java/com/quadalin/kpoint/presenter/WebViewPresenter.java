/*
 * Acts as the JavaScript bridge for a WebView screen. Methods marked @JavascriptInterface let page
 * script dial a number, close the screen, reload with another path or open login, and each one
 * forwards to the view. Loading callbacks are moved onto the main thread before they touch the
 * view. setContext must be called before call(), which uses the stored context.
 */
package com.quadalin.kpoint.presenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.webkit.JavascriptInterface;

import com.quadalin.kpoint.contract.WebViewContract;
import com.quadalin.kpoint.interf.OnLoadingListener;
import com.quadalin.kpoint.ui.LoginAct;

import java.util.ArrayList;

public class WebViewPresenter implements WebViewContract.Presenter, OnLoadingListener {

    public static final String ACTION = "send.broadcast.action";

    /**
     * Bound to the main looper so that onLoading and onComplete run their view updates on the UI
     * thread, whatever thread reports them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private final WebViewContract.View mView;
    public boolean mIs_refresh = false;
    private Context mContext;
    private String mOrderNumber;
    private String mPayType;
    private String mMoney;
    private String mPhone;

    private String mShijian;//时间
    private ArrayList<Uri> mUriList = new ArrayList<>();
    private int mCount;

    private String[] mImages;

    public WebViewPresenter(WebViewContract.View activity) {
        mView = activity;
    }

    @JavascriptInterface
    public void openPhone(String phone) {
        mPhone = phone;
        // On API 22 and below there are no runtime permissions, so the call goes out directly;
        // later versions ask the view first.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            call();
        } else {
            boolean isAgree = mView.requestCallPermission();
            if (isAgree)
                call();
        }
    }

    @Override
    public void call() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + mPhone);
        intent.setData(data);
        // Checked again here because call() can also be reached directly; without the permission
        // it returns silently and nothing is dialled.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void close(int return_type) {
        // The return_type argument is not read, and the activity is closed before the dialog is
        // dismissed.
        mView.closeActivity();
        mView.closeDialog();
    }

    @JavascriptInterface
    public void openWebAct(String path) {
        mView.onReload(path);
    }

    @JavascriptInterface
    public void login() {
        mView.startAct(LoginAct.class, null);
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void onClick(int index) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onLoading() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.onLoading();
            }
        });
    }

    @Override
    public void onComplete() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.onComplete();
            }
        });
    }


}

/*
 * Contract between a web page screen and its presenter, with no Model: the View closes itself or a
 * dialog, reloads a path, shows loading state, checks call permission and navigates, while the
 * Presenter needs a Context and handles clicks, calls and destroy.
 */
package com.quadalin.kpoint.contract;

import android.content.Context;
import android.os.Bundle;

/**
 * 网页（WebAct 与 JavaScript 桥 WebViewPresenter）
 */
public interface WebViewContract {

    interface View {
        //已有拨号权限时返回true，否则去申请
        boolean requestCallPermission();

        void closeActivity();

        void closeDialog();

        void onReload(String path);

        void startAct(Class<?> cls, Bundle bundle);

        void onLoading();

        void onComplete();
    }

    interface Presenter {
        void onClick(int index);

        void call();

        void setContext(Context context);

        void onDestroy();
    }
}

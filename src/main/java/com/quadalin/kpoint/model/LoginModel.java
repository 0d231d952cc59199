/*
 * Handles sync login, mobile login, the requests for an SMS image and SMS send, and fetching a
 * user's profile. Both login paths run the same sequence on success: parse a UserEntity, call
 * doLogin, set it as the application's current user, notify with UserEntity.getCurUser() and store
 * its token as "user_token". smsImage, smsSend and mobileLogin are separate requests, and the code
 * here enforces no order between them. All requests carry TAG so that cancelRequest can drop them.
 */
package com.quadalin.kpoint.model;

import android.text.TextUtils;

import com.quadalin.common.https.RequestHandler;
import com.quadalin.common.https.api.RequestApi;
import com.quadalin.common.https.entity.HttpResponse;
import com.quadalin.common.notification.Notification;
import com.quadalin.common.utils.LogUtils;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.contract.LoginContract;
import com.quadalin.kpoint.entity.SyncEntity;
import com.quadalin.kpoint.entity.UserEntity;
import com.quadalin.kpoint.entity.VerifyEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;

import org.json.JSONException;

/**
 * 登录共用Model
 */
public class LoginModel implements LoginContract.Model {
    private final String TAG = LoginModel.class.getSimpleName();

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }

    @Override
    public void sync_login(int type, SyncEntity entity, final OnRequestChangeListener<UserEntity> listener) {
        RequestApi.syncLogin(type, entity, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                // An empty body returns before parsing, and no listener method is called for this
                // response.
                if (TextUtils.isEmpty(response.data)) return;
                try {
                    UserEntity entity = new UserEntity();
                    // A JSONException from fromJson skips doLogin, the user change, the
                    // notification and the token write, so nothing stored is altered.
                    entity.fromJson(response.data);
                    entity.doLogin();
                    // setCurUser runs before notifyChanged, which is passed whatever
                    // UserEntity.getCurUser() returns at that point.
                    AppApplication.getInstance().setCurUser(entity);
                    UserEntity.notifyChanged(UserEntity.getCurUser());
                    AppApplication.set("user_token", entity.token);
                    listener.onSuccess(entity);
                } catch (JSONException e) {
                    listener.onError();
                }

            }

            @Override
            public void onError(HttpResponse response) {
                listener.onError();
                // Shows the status error description; a network failure shows no toast in this
                // method.
                Notification.showToastMsg(response.status.errorDesc);
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }
        }, TAG);
    }

    @Override
    public void getInFo(String userId, final OnRequestChangeListener<UserEntity> listener) {
        // Only parses and returns the profile. Unlike the login paths, it changes neither the
        // current user nor the stored token.
        RequestApi.getInFo(userId, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    UserEntity entity = new UserEntity();
                    entity.fromJson(response.data);
                    listener.onSuccess(entity);
                } catch (JSONException e) {
                    listener.onError();
                    LogUtils.e(e.getMessage());
                }
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onError();
                Notification.showToastMsg("获取失败");

            }

            @Override
            public void onFailure() {
                listener.onFailure();
                Notification.showToastMsg("网络错误，请稍后重试");

            }
        }, TAG);
    }


    @Override
    public void smsImage(final OnRequestChangeListener<VerifyEntity> listener) {
        RequestApi.smsImage(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    VerifyEntity entity = new VerifyEntity();
                    entity.fromJson(response.data);
                    // The VerifyEntity filled from the body is passed on without further checks.
                    listener.onSuccess(entity);
                } catch (JSONException e) {
                    listener.onError();
                    Notification.showToastMsg("获取验证码失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onError();
                Notification.showToastMsg(response.msg);
            }

            @Override
            public void onFailure() {
                listener.onFailure();
                Notification.showToastMsg("网络错误，请稍后重试");
            }
        }, TAG);
    }

    @Override
    public void smsSend(String token, String mobile, String code, final OnRequestChangeListener<String> listener) {
        RequestApi.smsCode(token, mobile, code, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                // Passes the raw body string on without parsing or checking it.
                listener.onSuccess(response.data);
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onError();
                Notification.showToastMsg(response.msg);
            }

            @Override
            public void onFailure() {
                listener.onFailure();
                Notification.showToastMsg("网络错误，请稍后重试");
            }
        }, TAG);
    }

    @Override
    public void mobileLogin(String code, String mobile, final OnRequestChangeListener<UserEntity> listener) {
        RequestApi.mobileLogin(code, mobile, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    UserEntity entity = new UserEntity();
                    // There is no empty-body check here, unlike sync_login; the body goes straight
                    // to fromJson, and a JSONException shows a login-failed toast.
                    entity.fromJson(response.data);
                    entity.doLogin();
                    AppApplication.getInstance().setCurUser(entity);
                    UserEntity.notifyChanged(UserEntity.getCurUser());
                    AppApplication.set("user_token", entity.token);
                    listener.onSuccess(entity);
                } catch (JSONException e) {
                    listener.onError();
                    Notification.showToastMsg("登录失败");
                }
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onError();
                // Server errors show the response message rather than the status description used
                // by sync_login.
                Notification.showToastMsg(response.msg);
            }

            @Override
            public void onFailure() {
                listener.onFailure();
                Notification.showToastMsg("网络错误，请稍后重试");

            }
        }, TAG);
    }
}

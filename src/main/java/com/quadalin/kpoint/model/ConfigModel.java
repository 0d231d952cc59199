/*
 * Runs the splash startup chain: make sure an access token is stored in AppApplication under
 * "token", then request the app configuration. getAccessToken keeps the listener in a field that
 * config() reads, so config() must run only after getAccessToken. Any error along the chain ends
 * in onConfigFailure, and only a config response that parses ends in onConfigSuccess.
 */
package com.quadalin.kpoint.model;

import android.text.TextUtils;

import com.quadalin.common.https.RequestHandler;
import com.quadalin.common.https.api.RequestApi;
import com.quadalin.common.https.entity.HttpResponse;
import com.quadalin.common.utils.LogUtils;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.contract.SplashContract;
import com.quadalin.kpoint.entity.ConfigEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigModel implements SplashContract.Model {
    private final String TAG = ConfigModel.class.getSimpleName();
    /**
     * Set by getAccessToken and read by every callback here, including those of the chained config
     * request.
     */
    private SplashContract.OnConfigChangeListener mOnConfigChangeListener;

    @Override
    public void getAccessToken(SplashContract.OnConfigChangeListener listener) {
        this.mOnConfigChangeListener = listener;
        String token = AppApplication.get("token", null);
        //如果手机有token存在，则不需要获取，否则进入获取逻辑
        if (TextUtils.isEmpty(token)) {
            RequestApi.getAccessToken(new RequestHandler() {
                @Override
                public void onSucceed(HttpResponse response) {
                    try {
                        // getString throws if access_token is absent, which lands in the catch and
                        // skips config(). Otherwise the token is stored before config() is called.
                        AppApplication.set("token", new JSONObject(response.data).getString("access_token"));
                        config();
                    } catch (JSONException e) {
                        LogUtils.e(e.getMessage());
                        mOnConfigChangeListener.onConfigFailure();
                    }
                }

                @Override
                public void onError(HttpResponse response) {
                    mOnConfigChangeListener.onConfigFailure();
                }

                @Override
                public void onFailure() {
                    mOnConfigChangeListener.onConfigFailure();
                }
            }, TAG);
        } else {
            config();
        }
    }

    private void config() {
        RequestApi.config(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    ConfigEntity entity = new ConfigEntity();
                    // Success is reported only if fromJson completes; the parsed entity itself is
                    // not handed to the listener.
                    entity.fromJson(response.data);
                    mOnConfigChangeListener.onConfigSuccess();
                } catch (JSONException e) {
                    LogUtils.e(e.getMessage());
                    mOnConfigChangeListener.onConfigFailure();
                }
            }

            @Override
            public void onError(HttpResponse response) {
                mOnConfigChangeListener.onConfigFailure();
            }

            @Override
            public void onFailure() {
                mOnConfigChangeListener.onConfigFailure();
            }
        }, TAG);
    }

    @Override
    public void cancelRequest() {
        // Cancels whichever of the token and config requests is still running, since both carry
        // TAG.
        RequestApi.cancelRequestByTag(TAG);
    }
}

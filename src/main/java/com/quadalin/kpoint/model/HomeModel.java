/*
 * Fetches the home screen data as one JSON object, fills a HomeEntity from it and hands that
 * entity to the listener. A body that fromJson cannot parse leads to onError with only a log
 * entry. Server errors and network failures also show a toast.
 */
package com.quadalin.kpoint.model;

import com.quadalin.common.https.RequestHandler;
import com.quadalin.common.https.api.RequestApi;
import com.quadalin.common.https.entity.HttpResponse;
import com.quadalin.common.notification.Notification;
import com.quadalin.common.utils.LogUtils;
import com.quadalin.kpoint.contract.HomeContract;
import com.quadalin.kpoint.entity.HomeEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;

import org.json.JSONException;

public class HomeModel implements HomeContract.Model {
    private final String TAG = HomeModel.class.getSimpleName();

    @Override
    public void getData(final OnRequestChangeListener<HomeEntity> listener) {
        RequestApi.homeData(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    HomeEntity entity = new HomeEntity();
                    // fromJson fills the new entity in place; if it throws, the listener gets
                    // onError and never sees the partly filled object.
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
    public void cancelRequest() {

    }
}

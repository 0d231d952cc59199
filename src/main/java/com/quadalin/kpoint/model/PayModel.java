/*
 * Creates a payment order for a goods id through createWxchat or createAli and returns the parsed
 * PayOrderEntity. The two methods differ only in the RequestApi call they make. A parse error or
 * server error calls onError with a toast, and a network failure calls onFailure with a toast. It
 * implements BaseModel directly rather than a screen contract.
 */
package com.quadalin.kpoint.model;

import com.quadalin.common.base.BaseModel;
import com.quadalin.common.https.RequestHandler;
import com.quadalin.common.https.api.RequestApi;
import com.quadalin.common.https.entity.HttpResponse;
import com.quadalin.common.notification.Notification;
import com.quadalin.kpoint.entity.PayOrderEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;

import org.json.JSONException;

public class PayModel implements BaseModel {
    private final String TAG = LoginModel.class.getSimpleName();

    @Override
    public void cancelRequest() {
        // Cancels any outstanding order request from either method, since both use TAG.
        RequestApi.cancelRequestByTag(TAG);
    }

    public void createWxchat(String goodsId, final OnRequestChangeListener<PayOrderEntity> listener) {
        RequestApi.createWxchat(goodsId, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    PayOrderEntity entity = new PayOrderEntity();
                    entity.fromJson(response.data);
                    // The entity is passed on as parsed; nothing here checks its fields before the
                    // caller uses them.
                    listener.onSuccess(entity);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError();
                    // Shows a fixed order-creation error text after printing the stack trace.
                    Notification.showToastMsg("创建订单错误");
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
                Notification.showToastMsg("网络错误，请稍后重试！");
            }
        }, TAG);
    }

    public void createAli(String goodsId, final OnRequestChangeListener<PayOrderEntity> listener) {
        // Same flow as createWxchat apart from the endpoint, so a change to one usually needs the
        // same change in the other.
        RequestApi.createAli(goodsId, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    PayOrderEntity entity = new PayOrderEntity();
                    entity.fromJson(response.data);
                    listener.onSuccess(entity);

                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError();
                    Notification.showToastMsg("创建订单错误");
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
                Notification.showToastMsg("网络错误，请稍后重试！");
            }
        }, TAG);
    }
}

/*
 * Handles two settings requests: checking for an app update and signing out. update parses the
 * version reply into an UpdateEntity and passes it on only when its version is higher than the
 * installed version code. Every other outcome, including an equal or older version and a parse
 * error, goes to onError. getSignOut sends wxAuthCode to the server and reports success with a
 * null value, ignoring the response body.
 */
package com.quadalin.kpoint.model;

import com.quadalin.common.https.RequestHandler;
import com.quadalin.common.https.api.RequestApi;
import com.quadalin.common.https.entity.HttpResponse;
import com.quadalin.common.notification.Notification;
import com.quadalin.common.utils.DeviceUtils;
import com.quadalin.kpoint.contract.SetContract;
import com.quadalin.kpoint.entity.UpdateEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;

import org.json.JSONException;

public class SetModel implements SetContract.Model {

    private final String TAG = SetModel.class.getSimpleName();

    @Override
    public void update(final OnRequestChangeListener<UpdateEntity> listener) {
        RequestApi.version(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    UpdateEntity uEntity=new UpdateEntity();
                    uEntity.fromJson(response.data);

                    // Example: server version 12 against installed version code 11 offers the
                    // update. 11 against 11 calls onError, the same callback used for real errors.
                    if (uEntity.version> DeviceUtils.getVersionCode()){
                        listener.onSuccess(uEntity);
                    }else{
                        listener.onError();
                    }
                } catch (JSONException e) {
                    listener.onError();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onError();
                // The server's msg is shown as a toast after the listener has been told.
                Notification.showToastMsg(response.msg);
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }
        }, TAG);
    }

    @Override
    public void getSignOut(String wxAuthCode,final OnRequestChangeListener<String> listener) {
        RequestApi.getSignOut(wxAuthCode,new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                // The body is not read; success always carries null.
                listener.onSuccess(null);
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onError();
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

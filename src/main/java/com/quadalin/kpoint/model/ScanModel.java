/*
 * Sends a scanned code to the server through RequestApi.onScan and passes the outcome to the
 * listener. A MusicJsonEntity is parsed from the response's raw json in the onError callback and
 * handed to onSuccess. A network failure calls onFailure and shows a retry toast.
 */
package com.quadalin.kpoint.model;

import com.quadalin.common.https.RequestHandler;
import com.quadalin.common.https.api.RequestApi;
import com.quadalin.common.https.entity.HttpResponse;
import com.quadalin.common.notification.Notification;
import com.quadalin.kpoint.contract.ScanContract;
import com.quadalin.kpoint.entity.MusicJsonEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;

import org.json.JSONException;

public class ScanModel implements ScanContract.Model {

    private final String TAG = ScanModel.class.getSimpleName();

    @Override
    public void onScan(String scanCode,final OnRequestChangeListener<MusicJsonEntity> listener) {
        RequestApi.onScan(scanCode, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {

            }

            @Override
            public void onError(HttpResponse response) {

                // A JSONException here is only printed, so the listener hears nothing for a reply
                // it cannot parse.
                try {
                    MusicJsonEntity mje=new MusicJsonEntity();
                    mje.fromJson(response.json);
                    listener.onSuccess(mje);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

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

/*
 * Wraps three per-item requests: getDemonstration and cancelCollects take an id and a type, and
 * templateDetail fetches a template's package URL. Each reports through
 * OnRequestChangeListener<String>. Only templateDetail passes a real value; the other two signal
 * success with null. Server errors and network failures show toasts, except in cancelCollects,
 * which shows none.
 */
package com.quadalin.kpoint.model;

import com.quadalin.common.https.RequestHandler;
import com.quadalin.common.https.api.RequestApi;
import com.quadalin.common.https.entity.HttpResponse;
import com.quadalin.common.notification.Notification;
import com.quadalin.kpoint.contract.DemonstrationContract;
import com.quadalin.kpoint.interf.OnRequestChangeListener;

import org.json.JSONException;
import org.json.JSONObject;

public class DemonstrationModel implements DemonstrationContract.Model {
    private final String TAG = DemonstrationModel.class.getSimpleName();

    @Override
    public void getDemonstration(String id, String type, final OnRequestChangeListener<String> listener) {
        RequestApi.getDemonstration(id, type, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                // Callers get null and can use only the fact of success.
                listener.onSuccess(null);
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onError();
                // Shows a fixed failure text rather than the server's message.
                Notification.showToastMsg("添加失败");
            }

            @Override
            public void onFailure() {
                listener.onFailure();
                Notification.showToastMsg("网络错误，请稍后重试");
            }
        }, TAG);
    }

    @Override
    public void cancelCollects(String id, String type, final OnRequestChangeListener<String> listener) {
        RequestApi.cancelCollects(id, type, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                listener.onSuccess(null);
            }

            @Override
            public void onError(HttpResponse response) {
                // Neither error path shows a toast here, so the caller must give any feedback.
                listener.onError();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }
        }, TAG);
    }

    @Override
    public void templateDetail(String templateId, final OnRequestChangeListener<String> listener) {
        RequestApi.templateDetail(templateId, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    JSONObject data = new JSONObject(response.data);
                    // optString returns an empty string when packageUrl is missing, so success can
                    // carry an empty value instead of taking the error path.
                    listener.onSuccess(data.optString("packageUrl"));
                } catch (JSONException e) {
                    // Only a body that is not a JSON object reaches this path, and no toast is
                    // shown for it.
                    listener.onError();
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
    public void cancelRequest() {

    }
}

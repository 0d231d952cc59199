/*
 * Fetches a template's address by id. The reply's data is parsed as a JSON object and its url
 * field goes to onSuccess. Parse errors and server errors both call onError with a "fetch failed"
 * toast. Network failures call onFailure with a retry toast. Requests carry TAG so that
 * cancelRequest can cancel them.
 */
package com.quadalin.kpoint.model;

import com.quadalin.common.https.RequestHandler;
import com.quadalin.common.https.api.RequestApi;
import com.quadalin.common.https.entity.HttpResponse;
import com.quadalin.common.notification.Notification;
import com.quadalin.kpoint.contract.TemplateMakeContract;
import com.quadalin.kpoint.interf.OnRequestChangeListener;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateMakeModel implements TemplateMakeContract.Model {

    private final String TAG = TemplateMakeModel.class.getSimpleName();

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }

    @Override
    public void onTemplateJson(String id, final OnRequestChangeListener<String> listener) {
        RequestApi.onTemplateJson(id, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    JSONObject object=new JSONObject(response.data);
                    // A missing url field yields an empty string rather than an error, so
                    // onSuccess can receive "".
                    listener.onSuccess(object.optString("url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError();
                    Notification.showToastMsg("获取失败");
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
}

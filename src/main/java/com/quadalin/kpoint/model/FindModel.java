/*
 * Fetches the find list in a single request, with no paging. It turns the JSON array in the
 * response body into FindEntity objects and hands them to the listener. Parse problems and server
 * errors both end in onError, and network failures end in onFailure. Only the server error and
 * network failure paths also show a toast.
 */
package com.quadalin.kpoint.model;

import com.quadalin.common.https.RequestHandler;
import com.quadalin.common.https.api.RequestApi;
import com.quadalin.common.https.entity.HttpResponse;
import com.quadalin.common.notification.Notification;
import com.quadalin.common.utils.LogUtils;
import com.quadalin.kpoint.contract.FindContract;
import com.quadalin.kpoint.entity.FindEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FindModel implements FindContract.Model {
    private final String TAG = FindModel.class.getSimpleName();


    @Override
    public void getFind(final OnRequestChangeListener<ArrayList<FindEntity>> listener) {

        RequestApi.getFind(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    ArrayList<FindEntity> entities = new ArrayList<>();
                    // Throws if the body is not a JSON array; an empty array gives an empty list
                    // passed to onSuccess.
                    JSONArray data = new JSONArray(response.data);
                    for (int i = 0; i < data.length(); i++) {
                        FindEntity entity = new FindEntity();
                        // optString gives each element's JSON text, which fromJson parses; a
                        // JSONException on any element aborts the whole list.
                        entity.fromJson(data.optString(i));
                        entities.add(entity);
                    }
                    listener.onSuccess(entities);
                } catch (JSONException e) {
                    // A parse error shows no toast, only a log entry.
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

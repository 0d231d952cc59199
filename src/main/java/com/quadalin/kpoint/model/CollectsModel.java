/*
 * Loads the user's collection in pages of TemplateListEntity and removes single entries through
 * RequestApi. getCollects restarts at page 1, and getNext continues from the shared mPage counter,
 * so getCollects should run before the first getNext. Every failure path steps the counter back,
 * so a retry asks for the same page again. Each element of the JSON array becomes its own entity,
 * and all requests carry TAG so that cancelRequest can drop them.
 */
package com.quadalin.kpoint.model;

import com.quadalin.common.https.RequestHandler;
import com.quadalin.common.https.api.RequestApi;
import com.quadalin.common.https.entity.HttpResponse;
import com.quadalin.common.notification.Notification;
import com.quadalin.common.utils.LogUtils;
import com.quadalin.kpoint.contract.CollectsContract;
import com.quadalin.kpoint.entity.TemplateListEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CollectsModel implements CollectsContract.Model {
    private final String TAG = FindModel.class.getSimpleName();
    /**
     * Number of the next page to request. It starts at 1, is post-incremented when a request is
     * sent and is decremented on any error or failure.
     */
    private int mPage = 1;

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }

    @Override
    public void getCollects(final OnRequestChangeListener<ArrayList<TemplateListEntity>> listener) {
        // Example: after several getNext calls mPage may be 4; resetting sends page 1 and leaves
        // mPage at 2 for the next getNext.
        mPage = 1;
        RequestApi.getCollects(mPage++, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    ArrayList<TemplateListEntity> entities = new ArrayList<>();
                    JSONArray data = new JSONArray(response.data);
                    // Each element passes through optString, so an object element reaches fromJson
                    // as JSON text. An empty array yields an empty list, and a JSONException on
                    // any element drops the whole page.
                    for (int i = 0; i < data.length(); i++) {
                        TemplateListEntity entity = new TemplateListEntity();
                        entity.fromJson(data.optString(i));
                        entities.add(entity);
                    }
                    listener.onSuccess(entities);
                } catch (JSONException e) {
                    // Undoes the post-increment so a retry asks for the same page. After a failed
                    // getCollects, mPage is back at 1.
                    mPage--;
                    listener.onError();
                    LogUtils.e(e.getMessage());
                }
            }

            @Override
            public void onError(HttpResponse response) {
                mPage--;
                listener.onError();
                Notification.showToastMsg("获取收藏失败");
            }

            @Override
            public void onFailure() {
                mPage--;
                listener.onFailure();
                Notification.showToastMsg("网络错误，请稍后重试");
            }
        }, TAG);
    }

    @Override
    public void getNext(final OnRequestChangeListener<ArrayList<TemplateListEntity>> listener) {
        // Sends the current mPage and then advances it. For example, right after getCollects
        // (mPage 2) this asks for page 2 and leaves mPage at 3.
        RequestApi.getCollects(mPage++, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    ArrayList<TemplateListEntity> entities = new ArrayList<>();
                    JSONArray data = new JSONArray(response.data);
                    for (int i = 0; i < data.length(); i++) {
                        TemplateListEntity entity = new TemplateListEntity();
                        entity.fromJson(data.optString(i));
                        entities.add(entity);
                    }
                    listener.onSuccess(entities);
                } catch (JSONException e) {
                    // Same rollback as in getCollects, so calling getNext again re-requests the
                    // page that failed to parse.
                    mPage--;
                    listener.onError();
                    LogUtils.e(e.getMessage());
                }
            }

            @Override
            public void onError(HttpResponse response) {
                mPage--;
                listener.onError();
                // Unlike getCollects, this shows the server's message rather than a fixed text.
                Notification.showToastMsg(response.msg);
            }

            @Override
            public void onFailure() {
                mPage--;
                listener.onFailure();
                Notification.showToastMsg("网络错误，请稍后重试");
            }
        }, TAG);
    }

    @Override
    public void getCollectsClear(String collectId, final OnRequestChangeListener<String> listener) {
        RequestApi.getCollectsClear(collectId, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                // The success value is always null, so callers can use only the fact that removal
                // succeeded.
                listener.onSuccess(null);
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onError();
                // Shows the error description from the response status; a network failure shows no
                // toast in this method.
                Notification.showToastMsg(response.status.errorDesc);
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }
        }, TAG);
    }
}

/*
 * Loads a paged list of templates for mId, which stays null when the no-argument constructor is
 * used, and parses each array element into a TemplateListEntity. getTemplates restarts at page 1
 * and getNext asks for the following page. Both share mPage, the next page to request. census
 * passes type and strID to RequestApi.census and only logs the result.
 */
package com.quadalin.kpoint.model;

import com.quadalin.common.https.RequestHandler;
import com.quadalin.common.https.api.RequestApi;
import com.quadalin.common.https.entity.HttpResponse;
import com.quadalin.common.utils.LogUtils;
import com.quadalin.kpoint.contract.TemplateContract;
import com.quadalin.kpoint.entity.TemplateListEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TemplateModel implements TemplateContract.Model {

    private final String TAG = TemplateModel.class.getSimpleName();
    /**
     * The next page to request. It is post-incremented when a request is sent and decremented
     * again when that request fails, so the next getNext retries a failed page.
     */
    private int mPage = 1;
    private String mId;

    public TemplateModel() {
    }

    public TemplateModel(String id) {
        this.mId = id;
    }

    @Override
    public void getTemplates(final OnRequestChangeListener<ArrayList<TemplateListEntity>> listener) {
        mPage = 1;
        // Sends page 1 and leaves mPage at 2. The increment happens before any callback runs, so
        // the rollback in each failure path brings it back to 1.
        RequestApi.templates(mId, mPage++, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    ArrayList<TemplateListEntity> mtArray=new ArrayList<>();
                    JSONArray jsonArray=new JSONArray(response.data);
                    for (int i=0;i<jsonArray.length();i++){
                        TemplateListEntity mtEntity=new TemplateListEntity();
                        mtEntity.fromJson(jsonArray.optString(i));
                        mtArray.add(mtEntity);
                    }
                    // An empty array still reaches onSuccess, as an empty list.
                    listener.onSuccess(mtArray);
                } catch (JSONException e) {
                    // Undo the increment so the same page is requested again.
                    mPage--;
                    listener.onError();
                    LogUtils.e(e.getMessage());
                }
            }

            @Override
            public void onError(HttpResponse response) {
                mPage--;
                listener.onError();
            }

            @Override
            public void onFailure() {
                mPage--;
                listener.onFailure();
            }
        }, TAG);
    }

    @Override
    public void getNext(final OnRequestChangeListener<ArrayList<TemplateListEntity>> listener) {
        // Example: after getTemplates, mPage is 2. This call requests page 2 and leaves mPage at
        // 3; if it fails, mPage drops back to 2.
        RequestApi.templates(mId, mPage++, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    ArrayList<TemplateListEntity> mtArray=new ArrayList<>();
                    JSONArray jsonArray=new JSONArray(response.data);
                    for (int i=0;i<jsonArray.length();i++){
                        TemplateListEntity mtEntity=new TemplateListEntity();
                        mtEntity.fromJson(jsonArray.optString(i));
                        mtArray.add(mtEntity);
                    }
                    listener.onSuccess(mtArray);
                } catch (JSONException e) {
                    mPage--;
                    listener.onError();
                    LogUtils.e(e.getMessage());
                }
            }

            @Override
            public void onError(HttpResponse response) {
                mPage--;
                listener.onError();
            }

            @Override
            public void onFailure() {
                mPage--;
                listener.onFailure();
            }
        }, TAG);
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }

    @Override
    public void census(int type, String strID) {
        // Results are only logged and no listener is involved. The request shares TAG, so
        // cancelRequest cancels it too.
        RequestApi.census(type, strID, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                LogUtils.e(response.data);
            }

            @Override
            public void onError(HttpResponse response) {
                LogUtils.e(response.msg);
            }

            @Override
            public void onFailure() {
                LogUtils.e("onFailure");
            }
        }, TAG);
    }
}

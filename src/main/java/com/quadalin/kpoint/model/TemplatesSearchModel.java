/*
 * Runs a paged keyword search over templates and parses each element of the returned JSON array
 * into a TemplateListEntity. getTemplatesSearch stores the keyword and restarts at page 1. getNext
 * sends the stored keyword again with the following page. mPage holds the next page to request: it
 * is bumped as each request is sent and rolled back when that request's parse, server call or
 * network fails.
 */
package com.quadalin.kpoint.model;

import com.quadalin.common.https.RequestHandler;
import com.quadalin.common.https.api.RequestApi;
import com.quadalin.common.https.entity.HttpResponse;
import com.quadalin.common.utils.LogUtils;
import com.quadalin.kpoint.contract.TemplatesSearchContract;
import com.quadalin.kpoint.entity.TemplateListEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TemplatesSearchModel implements TemplatesSearchContract.Model {

    private final String TAG = TemplatesSearchModel.class.getSimpleName();
    private String mId;
    private int mPage = 1;
    /**
     * The keyword of the last search, reused by getNext, so a getNext before any search sends
     * null.
     */
    private String mKeyword;

    @Override
    public void getTemplatesSearch(String keyword,final OnRequestChangeListener<ArrayList<TemplateListEntity>> listener) {
        // Reset before the keyword is stored, so a new search begins at page 1 no matter how far
        // earlier searches went.
        mPage = 1;
        mKeyword=keyword;
        RequestApi.templatesSearch(keyword, mPage++, new RequestHandler() {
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
                    // Undo the increment so the failed page is requested again on the next
                    // getNext.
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
        // Example: after a search for "x", mPage is 2. This call requests page 2 of "x" and leaves
        // mPage at 3, or back at 2 if the call fails.
        RequestApi.templatesSearch(mKeyword, mPage++, new RequestHandler() {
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
                    // An empty array still reaches onSuccess as an empty list.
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
}

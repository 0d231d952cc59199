/*
 * Fetches the list of VIP entries from the server and hands it to the listener as VIPEntity
 * objects, one for each element of the JSON array in the reply's data. Server errors go to onError
 * and network failures go to onFailure, and no toasts are shown. Requests are tagged so that
 * cancelRequest can cancel them.
 */
package com.quadalin.kpoint.model;

import com.quadalin.common.https.RequestHandler;
import com.quadalin.common.https.api.RequestApi;
import com.quadalin.common.https.entity.HttpResponse;
import com.quadalin.kpoint.contract.VIPContract;
import com.quadalin.kpoint.entity.VIPEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class VIPModel implements VIPContract.Model{

    private String TAG=VIPModel.class.getSimpleName();

    @Override
    public void getVIP(final OnRequestChangeListener<ArrayList<VIPEntity>> listener) {
        RequestApi.getVIP(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    // A data field that is not a JSON array throws here and goes to the catch
                    // below. An empty array reaches onSuccess as an empty list.
                    JSONArray array=new JSONArray(response.data);
                    ArrayList<VIPEntity> vipArray=new ArrayList<>();
                    for (int i=0;i<array.length();i++){
                        VIPEntity vip=new VIPEntity();
                        // Each element reaches fromJson as text through optString.
                        vip.fromJson(array.optString(i));
                        vipArray.add(vip);
                    }
                    listener.onSuccess(vipArray);
                } catch (JSONException e) {
                    // On a parse error the stack trace is printed and the listener is told of
                    // the error.
                    e.printStackTrace();
                    listener.onError();
                }
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onError();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }
        }, TAG);
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}

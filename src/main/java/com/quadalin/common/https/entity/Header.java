/*
 * Parses a JSON object into five string fields with optString, so absent keys become empty
 * strings. Null or empty input returns early and leaves every field null.
 */
package com.quadalin.common.https.entity;

import android.text.TextUtils;

import com.quadalin.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class Header implements BaseEntity {

    public String title;
    public String url;
    public String trade_url;
    public String match_url;
    public String trade_js;

    @Override
    public void fromJson(String json) throws JSONException {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Malformed text throws JSONException here, before any field is set.
        JSONObject obj = new JSONObject(json);
        title = obj.optString("title");
        url = obj.optString("url");
        trade_url = obj.optString("trade_url");
        match_url = obj.optString("match_url");
        trade_js = obj.optString("trade_js");
    }
}

/*
 * Parses an image URL and an integer width from JSON.
 */
package com.quadalin.kpoint.entity;

import android.text.TextUtils;

import com.quadalin.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class CilpVideoEntity implements BaseEntity {

    public String img_url;
    public int width;

    @Override
    public void fromJson(String json) throws JSONException {
        // Null or empty input returns at once, leaving img_url null and width 0; a missing width
        // key also gives 0.
        if (TextUtils.isEmpty(json)){
            return;
        }
        JSONObject object = new JSONObject(json);
        img_url = object.optString("img_url");
        width = object.optInt("width");
    }
}

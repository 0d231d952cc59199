/*
 * Holds one action button parsed from JSON; only the image_url key is read, and a missing key
 * yields an empty string.
 */
package com.quadalin.kpoint.entity;

import com.quadalin.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionButtonEntity implements BaseEntity {

    public String image_url; // 图片URL

    @Override
    public void fromJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        image_url = jsonObject.optString("image_url");
    }
}

/*
 * Parses an image URL and an integer Selection from JSON; null or empty input leaves img_url null
 * and Selection 0, while missing keys give an empty string and 0.
 */
package com.quadalin.kpoint.entity;

import android.text.TextUtils;

import com.quadalin.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class SourceMaterialEntity implements BaseEntity {
    public String img_url;
    public int Selection;

    @Override
    public void fromJson(String json) throws JSONException {
        if (TextUtils.isEmpty(json)){
            return;
        }
        JSONObject jsonObject = new JSONObject(json);
        img_url = jsonObject.optString("img_url");
        Selection = jsonObject.optInt("Selection");
    }
}

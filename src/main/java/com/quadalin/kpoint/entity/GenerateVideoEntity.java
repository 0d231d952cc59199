/*
 * Parses an image URL plus three integer settings from JSON.
 */
package com.quadalin.kpoint.entity;

import android.text.TextUtils;

import com.quadalin.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class GenerateVideoEntity implements BaseEntity {

    public String img_url;
    public int Selection;
    /**
     * Stays 0 when the input is null or empty, and optInt also yields 0 for a missing key, so both
     * paths give the same default.
     */
    public int type_animation = 0;
    public int timeDifferenceValue;

    @Override
    public void fromJson(String json) throws JSONException {
        if (TextUtils.isEmpty(json)){
            return;
        }

        JSONObject object  = new JSONObject(json);
        img_url = object.optString("img_url");
        Selection = object.optInt("Selection");
        type_animation = object.optInt("type_animation");
        timeDifferenceValue = object.optInt("timeDifferenceValue");
    }
}

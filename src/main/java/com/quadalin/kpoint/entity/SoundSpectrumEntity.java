/*
 * Parses three integer settings, height, img_type and spectrum, from JSON.
 */
package com.quadalin.kpoint.entity;

import android.text.TextUtils;

import com.quadalin.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class SoundSpectrumEntity implements BaseEntity {

    public int height;
    public int img_type;
    public int spectrum;

    @Override
    public void fromJson(String json) throws JSONException {
        // Null or empty input returns early, leaving all three at 0, the same value optInt gives
        // for a missing key.
        if (TextUtils.isEmpty(json)){
            return;
        }
        JSONObject jsonObject = new JSONObject(json);

        height = jsonObject.optInt("height");
        img_type = jsonObject.optInt("img_type");
        spectrum = jsonObject.optInt("spectrum");
    }
}

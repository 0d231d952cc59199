/*
 * Parses three integer settings, height, spectrum and width, from JSON.
 */
package com.quadalin.kpoint.entity;

import android.text.TextUtils;

import com.quadalin.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicSpectrumEntity implements BaseEntity {

    public int height;
    public int spectrum;
    public int width;

    @Override
    public void fromJson(String json) throws JSONException {
        // Null or empty input returns early with all three fields left at 0; any missing key also
        // reads as 0.
        if (TextUtils.isEmpty(json)){
            return;
        }
        JSONObject object = new JSONObject(json);

        height = object.optInt("height");
        spectrum = object.optInt("spectrum");
        width = object.optInt("width");
    }
}

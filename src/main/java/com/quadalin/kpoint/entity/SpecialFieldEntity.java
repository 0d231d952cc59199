/*
 * Parses a labelled entry with four integer settings, Selection, animation_type, vip and
 * timeDifferenceValue, from JSON.
 */
package com.quadalin.kpoint.entity;

import android.text.TextUtils;

import com.quadalin.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialFieldEntity implements BaseEntity {

    public String label;
    public int Selection;
    public int animation_type;
    public int vip;
    public int timeDifferenceValue;

    @Override
    public void fromJson(String json) throws JSONException {
        // Null or empty input returns at once with label null and the integers 0; after parsing, a
        // missing label is an empty string and missing integers are 0.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject jsonObject = new JSONObject(json);

        label = jsonObject.optString("label");
        Selection = jsonObject.optInt("Selection");
        animation_type = jsonObject.optInt("animation_type");
        vip = jsonObject.optInt("vip");
        timeDifferenceValue = jsonObject.optInt("timeDifferenceValue");

    }
}

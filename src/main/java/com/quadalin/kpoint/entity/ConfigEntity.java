/*
 * Parses a configuration object and pushes each value into AppApplication's key-value store under
 * the same key name, rather than keeping it in fields.
 */
package com.quadalin.kpoint.entity;

import android.text.TextUtils;

import com.quadalin.common.base.BaseEntity;
import com.quadalin.kpoint.AppApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigEntity implements BaseEntity {
    @Override
    public void fromJson(String json) throws JSONException {
        // Null or empty input writes nothing, so values stored earlier stay as they were.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject object = new JSONObject(json);
        AppApplication.set("baseacturl", object.optString("baseacturl"));
        AppApplication.set("watermark", object.optString("watermark"));
        AppApplication.set("basepic", object.optString("basepic"));
        AppApplication.set("kfqq", object.optString("kfqq"));
        AppApplication.set("qunqq", object.optString("qunqq"));
        AppApplication.set("gzh", object.optString("gzh"));
        AppApplication.set("dyh", object.optString("dyh"));
        AppApplication.set("ksh", object.optString("ksh"));
        // The two counts use optInt, so a missing or non-numeric value is stored as 0; missing
        // strings are stored as empty strings.
        AppApplication.set("ljnums", object.optInt("ljnums"));
        AppApplication.set("zcnums", object.optInt("zcnums"));
    }
}

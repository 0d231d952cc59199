/*
 * Parses update information: an integer version, a description, a download URL and an integer
 * force-update flag.
 */
package com.quadalin.kpoint.entity;

import android.text.TextUtils;

import com.quadalin.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEntity implements BaseEntity {

    public int version; // 版本号
    public String description; // 描述
    public String apkUrl; // apk URL
    public int isForceUpdate; // 是否强制更新

    @Override
    public void fromJson(String json) throws JSONException {
        // Null or empty input returns early, leaving version and isForceUpdate at 0 and the
        // strings null; missing keys give 0 and empty strings.
        if (TextUtils.isEmpty(json)){
            return;
        }
        JSONObject jsonObject = new JSONObject(json);
        version = jsonObject.optInt("version");
        description = jsonObject.optString("description");
        apkUrl = jsonObject.optString("apkUrl");
        isForceUpdate = jsonObject.optInt("isForceUpdate");
    }
}

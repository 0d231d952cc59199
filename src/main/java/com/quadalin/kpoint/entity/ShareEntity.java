/*
 * Holds share content parsed from JSON: text, image and link strings plus an integer type.
 */
package com.quadalin.kpoint.entity;

import android.text.TextUtils;

import com.quadalin.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareEntity implements BaseEntity {
    public String title; // 标题
    public String content; // 内容
    public String img; // 图片
    public String url; // 链接
    public String img_original;
    public int type = 0;
    public String jump_url;

    @Override
    public void fromJson(String json) throws JSONException {
        // Null or empty input returns at once, leaving the strings null and type at its initial 0;
        // once parsing runs, missing strings become empty and a missing type is 0.
        if (TextUtils.isEmpty(json)){
            return;
        }

        JSONObject object = new JSONObject(json);
        title = object.optString("title");
        content = object.optString("content");
        img = object.optString("img");
        url = object.optString("url");
        img_original = object.optString("img_original");
        type = object.optInt("type");
        jump_url = object.optString("jump_url");
    }
}

/*
 * Holds one carousel item parsed from a JSON object string, reading image_url and link_url; either
 * missing key leaves that field as an empty string.
 */
package com.quadalin.kpoint.entity;

import com.quadalin.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerEntity implements BaseEntity {

    public String image_url;    // 图片URL

    public String link_url;     // 链接URL

    @Override
    public void fromJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        image_url = jsonObject.optString("image_url");
        link_url = jsonObject.optString("link_url");
    }
}

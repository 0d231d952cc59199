/*
 * Holds one entry of a FindEntity list; url, img, isLogin and title are all read as strings, so
 * isLogin keeps whatever text the server sends, and missing keys become empty strings.
 */
package com.quadalin.kpoint.entity;

import com.quadalin.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class FindListEntity implements BaseEntity {

    public String url;
    public String img;
    public String isLogin;
    public String title;

    @Override
    public void fromJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        url = jsonObject.optString("url");
        img = jsonObject.optString("img");
        isLogin = jsonObject.optString("isLogin");
        title = jsonObject.optString("title");
    }
}

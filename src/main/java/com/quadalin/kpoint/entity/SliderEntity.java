/*
 * Parses one slider item with an image, an integer jump type, its jump data, a title and an
 * integer login flag; missing integers read as 0.
 */
package com.quadalin.kpoint.entity;

import com.quadalin.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class SliderEntity implements BaseEntity {
    public String img; //图片 地址
    public int type; //跳转类型
    public String data; //跳转数据
    public String title; //跳转网页的标题
    public int islogin; //跳转内部网页是否需要登录

    @Override
    public void fromJson(String json) throws JSONException {
        // No empty-input check is made, so an empty or non-JSON string makes this constructor
        // throw JSONException.
        JSONObject object = new JSONObject(json);
        img = object.optString("img");
        type = object.optInt("type");
        data = object.optString("data");
        title = object.optString("title");
        islogin = object.optInt("islogin");
    }
}

/*
 * Parses one template list item and is also Serializable, so it can be passed whole in serialized
 * form.
 */
package com.quadalin.kpoint.entity;

import com.quadalin.common.base.BaseEntity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateListEntity implements BaseEntity, Serializable {

    public String id;
    public String title;
    public String keyword;
    public String imageUrl;
    public String videoUrl;
    public int nums;
    public int isHot;
    public int isVip;
    public int isNew;
    public int isCollect;
    public String username;
    public String userhead;

    @Override
    public void fromJson(String json) throws JSONException {
        // No empty-input check is made, so an empty or non-JSON string throws JSONException here
        // before any field is set.
        JSONObject jsonObject = new JSONObject(json);

        id = jsonObject.optString("id");
        title = jsonObject.optString("title");
        keyword = jsonObject.optString("keyword");
        imageUrl = jsonObject.optString("imageUrl");
        videoUrl = jsonObject.optString("videoUrl");
        // The five counters and flags use optInt, so a missing or non-numeric value is 0, for
        // example an absent isVip gives 0, while a string such as "1" is coerced to 1.
        nums = jsonObject.optInt("nums");
        isHot = jsonObject.optInt("isHot");
        isVip = jsonObject.optInt("isVip");
        isNew = jsonObject.optInt("isNew");
        isCollect = jsonObject.optInt("isCollect");
        username = jsonObject.optString("username");
        userhead = jsonObject.optString("userhead");
    }
}

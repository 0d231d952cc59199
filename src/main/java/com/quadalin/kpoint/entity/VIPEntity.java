/*
 * Parses one VIP plan with id, name, description, benefit and validity strings plus an integer
 * price.
 */
package com.quadalin.kpoint.entity;

import com.quadalin.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class VIPEntity implements BaseEntity {

    public String id;   // ID
    public String name; // 名称
    public String description;  // 描述
    public int price;   // 价格 分

    public String privilege; //权益
    public String prescription; //效期

    @Override
    public void fromJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        id = jsonObject.optString("id");
        name = jsonObject.optString("name");
        description = jsonObject.optString("description");
        // Each * in the description becomes a line break, so "a*b" turns into a and b on two
        // lines; optString gives an empty string for a missing key, so replace always has a
        // string.
        description = description.replace("*", "\n");
        privilege = jsonObject.optString("privilege");
        prescription = jsonObject.optString("prescription");
        price = jsonObject.optInt("price");
    }
}

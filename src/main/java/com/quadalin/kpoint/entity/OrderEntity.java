/*
 * Parses a payment order response, reading its fields from a nested payjson object rather than
 * from the top level.
 */
package com.quadalin.kpoint.entity;

import com.quadalin.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderEntity implements BaseEntity {

    public String appid;
    public String noncestr;
    public String pack;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;

    @Override
    public void fromJson(String json) throws JSONException {
        JSONObject objectJson = new JSONObject(json);
        // If payjson is missing or not an object, every field stays null; when present, each
        // missing key becomes an empty string.
        JSONObject payjsonObject = objectJson.optJSONObject("payjson");
        if (payjsonObject != null) {
            appid = payjsonObject.optString("appid");
            noncestr = payjsonObject.optString("noncestr");
            // The JSON key package is stored in pack because package is a reserved word in Java.
            pack = payjsonObject.optString("package");
            partnerid = payjsonObject.optString("partnerid");
            prepayid = payjsonObject.optString("prepayid");
            timestamp = payjsonObject.optString("timestamp");
            sign = payjsonObject.optString("sign");
        }
    }
}

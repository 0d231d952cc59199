/*
 * Parses a payment order response holding a top-level paystr string and a nested payjson object
 * with the individual payment parameters.
 */
package com.quadalin.kpoint.entity;

import com.quadalin.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderEntity implements BaseEntity {

    public String paystr; // 支付参数字符串

    public String appid;
    public String noncestr;
    public String packageValue;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;

    @Override
    public void fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        paystr = object.optString("paystr");

        // A missing or non-object payjson leaves the seven fields below null while paystr is still
        // set; the package key lands in packageValue since package is a Java keyword.
        JSONObject payJsonObject = object.optJSONObject("payjson");
        if (payJsonObject != null) {
            appid = payJsonObject.optString("appid");
            noncestr = payJsonObject.optString("noncestr");
            packageValue = payJsonObject.optString("package");
            partnerid = payJsonObject.optString("partnerid");
            prepayid = payJsonObject.optString("prepayid");
            timestamp = payJsonObject.optString("timestamp");
            sign = payJsonObject.optString("sign");
        }

    }
}

/*
 * Holds a verification code and its token parsed from JSON; both are strings, and a missing key
 * gives an empty string.
 */
package com.quadalin.kpoint.entity;

import com.quadalin.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyEntity implements BaseEntity {

    public String code; // 验证码
    public String token; // 包含验证码的token

    @Override
    public void fromJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        code = jsonObject.optString("code");
        token = jsonObject.optString("token");
    }
}

/*
 * Describes one payment option parsed from JSON and picks a drawable for it from its key.
 */
package com.quadalin.kpoint.entity;

import android.text.TextUtils;

import com.quadalin.common.base.BaseEntity;
import com.quadalin.kpoint.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PayEntity implements BaseEntity {

    private static final String PAYMENT_KEY_ALIPAY = "alipay";
    private static final String PAYMENT_KEY_WECHAT = "wechat";

    public String key;  // 支付键值
    public String title;  // 支付标题
    public String content;  // 支付内容
    public String is_other_icon_url;  // 支付是否有其他图标
    public String is_authority_icon;  // 是否有权威图标

    public boolean isSelected = false;
    /**
     * Default icon; fromJson replaces it only when key is exactly alipay or wechat.
     */
    public int resId = R.drawable.ic_default_img;

    @Override
    public void fromJson(String json) throws JSONException {
        if (TextUtils.isEmpty(json)){
            return;
        }
        JSONObject object  = new JSONObject(json);
        key = object.optString("key");

        // optString returns an empty string for a missing key, never null, so the switch always
        // gets a string; a missing or unknown key, such as "card", falls to default and keeps the
        // default icon.
        switch (key) {
            case PAYMENT_KEY_ALIPAY:
                resId = R.drawable.ic_pay_alipay;
                break;

            case PAYMENT_KEY_WECHAT:
                resId = R.drawable.ic_pay_wechat;
                break;

            default:
                break;
        }
        title = object.optString("title");
        content = object.optString("content");
        is_authority_icon = object.optString("is_authority_icon");
        is_other_icon_url = object.optString("is_other_icon_url");
    }
}

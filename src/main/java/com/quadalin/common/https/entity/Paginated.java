/*
 * Reads paging information from JSON, mapping the server keys nowPage and totalPage onto count and
 * total. Missing keys read as 0.
 */
package com.quadalin.common.https.entity;

import android.text.TextUtils;

import com.quadalin.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class Paginated implements BaseEntity {

    public int count;//当前页码
    public int more;//下一页页码
    public int total;//总页码
    public long stamp;//时间戳
    public int is_show_trade_button;//是否展示购买区域

    @Override
    public void fromJson(String json) throws JSONException {
        // Null or empty input returns early, leaving every numeric field at 0.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject jObj = new JSONObject(json);
        count = jObj.optInt("nowPage");
        more = jObj.optInt("more");
        total = jObj.optInt("totalPage");
        // Read as long so a stamp beyond the int range is not truncated.
        stamp = jObj.optLong("stamp");
        is_show_trade_button = jObj.optInt("is_show_trade_button");

    }
}

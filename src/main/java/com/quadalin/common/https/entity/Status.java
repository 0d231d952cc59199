/*
 * Parses a status object into string and numeric fields with optString and optInt. Missing keys
 * become "" or 0. Null or empty input returns early, leaving succeed false and the object fields
 * null.
 */
package com.quadalin.common.https.entity;

import android.text.TextUtils;

import com.quadalin.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class Status implements BaseEntity {
	public boolean succeed; //1=成功
	/**
	 * Boxed, so it is null only when fromJson returned early. A parsed object without errorCode
	 * gives 0.
	 */
	public Integer errorCode;
	public String errorDesc;
	public String is_show_voice;
	public String img;
	public String verify_token;
	public String item_title;
	public String show_guide_img;
	public int copy;
	public String goJDjcUrl;
	//商品推荐
	public String recommend_title;//商品推荐标题
	public String recommend_goods;//商品推荐列表数据
	public String recommend_jc_title;
	public String recommend_jc_goapp;

	@Override
	public void fromJson(String json) throws JSONException {

		if (TextUtils.isEmpty(json))
			return;
		JSONObject jObj = new JSONObject(json);

		// True only when the value reads as the string "1". Both 1 and "1" pass, while true, "0"
		// or an absent key give false.
		succeed = "1".equalsIgnoreCase(jObj.optString("succeed"));
		errorCode = jObj.optInt("errorCode");
		errorDesc = jObj.optString("errorDesc");
		is_show_voice = jObj.optString("is_show_voice");
		img = jObj.optString("img");
		verify_token = jObj.optString("verify_token");
		item_title = jObj.optString("item_title");
		show_guide_img = jObj.optString("show_guide_img");
		// optInt returns 0 when copy is absent or not numeric.
		copy = jObj.optInt("copy");
		goJDjcUrl = jObj.optString("goJDjcUrl");
		recommend_title = jObj.optString("recommend_title");
		recommend_goods = jObj.optString("recommend_goods");
		recommend_jc_title = jObj.optString("recommend_jc_title");
		recommend_jc_goapp = jObj.optString("recommend_jc_goapp");
	}
}

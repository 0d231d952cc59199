/*
 * Parses the server's response envelope: code, msg and the raw data text. It hands the status,
 * paginated and header texts to the fromJson of new nested objects. Once input is non-empty, all
 * three nested objects are created even when their keys are absent. optString then yields "", so
 * their fields keep default values.
 */
package com.quadalin.common.https.entity;

import android.text.TextUtils;

import com.quadalin.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse implements BaseEntity {

	public int code;
	public String msg;
	//返回实体类
	public String data;
	public String json;

	public Status status;
	public Paginated paginated;
	public String server_time;//时间戳
	public String login_tips_box;
	public Header header;

	@Override
	public void fromJson(String json) throws JSONException {
		if (TextUtils.isEmpty(json))
			return;

		JSONObject jObj = new JSONObject(json);
		code = jObj.optInt("code");
		msg = jObj.optString("msg");

		// data stays as text. If it holds an object or array, optString returns its serialised
		// JSON for the caller to parse.
		data = jObj.optString("data");
		String statusJson = jObj.optString("status");
		status = new Status();
		status.fromJson(statusJson);
		String paginatedJson = jObj.optString("paginated");
		paginated = new Paginated();
		paginated.fromJson(paginatedJson);
		server_time = jObj.optString("server_time");
		login_tips_box = jObj.optString("login_tips_box");

		String header = jObj.optString("header");
		this.header = new Header();
		this.header.fromJson(header);

		// The raw text is stored only after every nested parse succeeds. A JSONException earlier
		// leaves json as it was.
		this.json = json;
	}
}

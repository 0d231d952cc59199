/*
 * Collects query parameters and renders them as a key-sorted, URL-encoded string joined by "&".
 * The string overload of put drops null or empty values, while the int overload always adds the
 * key. Build one instance per query: getParamsStr appends to params, so a second call repeats
 * every pair.
 */
package com.quadalin.common.https.api;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class RequestParams {

	private HashMap<String, String> map;

	/**
	 * Keys in insertion order. A repeated key is listed twice but keeps only the last value in
	 * map.
	 */
	private ArrayList<String> list;

	private String params;

	public RequestParams() {
		map = new HashMap<>();
		list = new ArrayList<>();
		params = "";
	}

	public void put(String key, int value) {
		list.add(key);
		map.put(key, String.valueOf(value));
	}

	public void put(String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			list.add(key);
			map.put(key, value);
		}
	}

	/**
	 * For example, putting page 2 and cid "a b" yields cid=a+b&page=2.
	 */
	public String getParamsStr() {
		Collections.sort(list);
		for (int i = 0; i < list.size(); i++) {
			if (!TextUtils.isEmpty(params)) {
				params += "&";
			}
			params += list.get(i) + "=" + encode(map.get(list.get(i)));
		}
		return params;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8 support, so this raw-value fallback is not expected to run.
			return value;
		}
	}

}

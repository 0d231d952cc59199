/*
 * Holds the shared Volley request queue. clear cancels every pending request through ApiHttpClient
 * before it drops the queue reference.
 */
package com.quadalin.common.https;

import com.android.volley.RequestQueue;

public class StaticVariable {

	private static RequestQueue mRequestQueue;

	public static void clear() {
		ApiHttpClient.cancelAllRequest();
		mRequestQueue = null;
	}

	static synchronized RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	static void setRequestQueue(RequestQueue requestQueue) {
		mRequestQueue = requestQueue;
	}

}

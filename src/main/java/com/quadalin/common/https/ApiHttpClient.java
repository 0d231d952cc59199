package com.quadalin.common.https;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.quadalin.common.https.api.RequestConfig;
import com.quadalin.common.https.entity.HttpResponse;
import com.quadalin.kpoint.AppApplication;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * All API calls go through here, on the Volley queue held by StaticVariable. Handlers are called
 * on the main thread (Volley delivers there).
 */
public class ApiHttpClient {

    /**
     * Header that carries the app access token (pref "token", from the cgibin call).
     */
    private static final String HEADER_TOKEN = "token";

    //超时10秒，不重试：登录、下单等请求不能重复提交
    private static final int TIMEOUT_MS = 10 * 1000;

    public static void doGet(String path, String query, RequestHandler handler, String tag) {
        add(new ApiRequest(Request.Method.GET, getUrl(path, query), null, handler), tag);
    }

    /**
     * The form is sent as an application/x-www-form-urlencoded body in UTF-8.
     */
    public static void doPost(String path, String query, HashMap<String, String> form, RequestHandler handler, String tag) {
        add(new ApiRequest(Request.Method.POST, getUrl(path, query), form, handler), tag);
    }

    public static void cancelRequestByTag(String tag) {
        RequestQueue queue = StaticVariable.getRequestQueue();
        if (queue != null) {
            queue.cancelAll(tag);
        }
    }

    public static void cancelAllRequest() {
        RequestQueue queue = StaticVariable.getRequestQueue();
        if (queue != null) {
            queue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    /** Whether url is on the app's own API server, the "api_url" setting. */
    public static boolean isApiUrl(String url) {
        return url.startsWith(AppApplication.get("api_url", RequestConfig.DEFAULT_API_URL) + "/");
    }

    /**
     * base + "/" + BASE_URL + "/" + path [+ "?" + query]; a path that is already a full URL (a
     * scanned code) is used as it is.
     */
    private static String getUrl(String path, String query) {
        String url = path.startsWith("http") ? path
                : AppApplication.get("api_url", RequestConfig.DEFAULT_API_URL) + "/" + RequestConfig.BASE_URL + "/" + path;
        if (!TextUtils.isEmpty(query)) {
            url += "?" + query;
        }
        return url;
    }

    /**
     * The queue is made here on first use (and again after StaticVariable.clear), with no disk
     * cache and HttpURLConnection; Volley.newRequestQueue would also link its Apache HttpClient
     * stack.
     */
    private static synchronized void add(ApiRequest request, String tag) {
        RequestQueue queue = StaticVariable.getRequestQueue();
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
            StaticVariable.setRequestQueue(queue);
        }
        request.setTag(tag);
        queue.add(request);
    }

    private static class ApiRequest extends Request<HttpResponse> {

        private final Map<String, String> mForm;
        private final RequestHandler mHandler;

        ApiRequest(int method, String url, Map<String, String> form, final RequestHandler handler) {
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    handler.onFailure();
                }
            });
            mForm = form;
            mHandler = handler;
            setShouldCache(false);
            setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = new HashMap<>();
            String token = AppApplication.get("token", "");
            if (!TextUtils.isEmpty(token) && isApiUrl(getUrl())) {
                headers.put(HEADER_TOKEN, token);
            }
            return headers;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return mForm;
        }

        /**
         * Runs on Volley's network thread. The body is read as UTF-8 whatever the charset header
         * says; an empty body, or one that is not a JSON object with an object "status", fails.
         */
        @Override
        protected Response<HttpResponse> parseNetworkResponse(NetworkResponse networkResponse) {
            HttpResponse response = new HttpResponse();
            try {
                response.fromJson(new String(networkResponse.data, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                return Response.error(new ParseError(e));
            }
            if (response.status == null) {
                return Response.error(new ParseError(networkResponse));
            }
            return Response.success(response, null);
        }

        @Override
        protected void deliverResponse(HttpResponse response) {
            if (response.status.succeed) {
                mHandler.onSucceed(response);
            } else {
                mHandler.onError(response);
            }
        }
    }
}

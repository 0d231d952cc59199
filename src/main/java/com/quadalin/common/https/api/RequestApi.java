/*
 * Wraps each server call in a static helper that builds the parameters, picks a path from
 * RequestConfig, and hands it to ApiHttpClient with the caller's handler and tag. GET helpers
 * encode their parameters through RequestParams into a key-sorted query string. POST helpers pass
 * a HashMap of strings instead. Several helpers read the saved user token from AppApplication and
 * fall back to "0" or "". The choice matters: RequestParams drops empty values, so "" leaves the
 * token out while "0" sends token=0. The tag given here is what cancelRequestByTag later matches.
 */
package com.quadalin.common.https.api;

import com.quadalin.common.https.ApiHttpClient;
import com.quadalin.common.https.RequestHandler;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.entity.SyncEntity;

import java.util.HashMap;

public class RequestApi {

    /**
     * Sends grantType=user_credential as the only query parameter.
     */
    public static void getAccessToken(RequestHandler handler, String tag) {
        RequestParams params = new RequestParams();
        params.put("grantType", "user_credential");
        ApiHttpClient.doGet(RequestConfig.ACCESS_TOKEN, params.getParamsStr(), handler, tag);
    }

    public static void config(RequestHandler handler, String tag) {
        ApiHttpClient.doGet(RequestConfig.CONFIG, null, handler, tag);
    }

    //首页数据
    public static void homeData(RequestHandler handler, String tag) {
        ApiHttpClient.doGet(RequestConfig.HOME_DATA, null, handler, tag);
    }

    //列表数据
    public static void templates(String cid, int page, RequestHandler handler, String tag) {
        // A missing token defaults to "0", so the query always carries a token. For example, cid
        // "5" and page 2 give cid=5&page=2&token=0 after sorting. An empty cid is left out.
        String token = AppApplication.get("user_token", "0");
        RequestParams params = new RequestParams();
        params.put("cid", cid);
        params.put("page", page);
        params.put("token", token);
        ApiHttpClient.doGet(RequestConfig.TEMPLATES, params.getParamsStr(), handler, tag);
    }

    //查找数据
    public static void getFind(RequestHandler handler, String tag) {
        ApiHttpClient.doGet(RequestConfig.FIND, null, handler, tag);
    }

    //收藏列表
    public static void getCollects(int page, RequestHandler handler, String tag) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        // The "" default is dropped by RequestParams.put, so a user with no saved token sends only
        // page.
        params.put("token", AppApplication.get("user_token", ""));
        ApiHttpClient.doGet(RequestConfig.MY_COLLECTS, params.getParamsStr(), handler, tag);
    }

    /**
     * 第三方登录
     */
    public static void syncLogin(int type, SyncEntity si, RequestHandler handler, String tag) {
        // A null si throws NullPointerException when its fields are read. The avatar goes under
        // the key "heading" and the nickname under "nick".
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("openid", si.openid);
        params.put("nick", si.nickname);
        params.put("heading", si.avatar);
        ApiHttpClient.doPost(RequestConfig.SYNC_LOGIN, null, params, handler, tag);
    }

    public static void getInFo(String token, RequestHandler handler, String tag) {
        RequestParams params = new RequestParams();
        params.put("token", token);
        ApiHttpClient.doGet(RequestConfig.USERS_INFOS, params.getParamsStr(), handler, tag);
    }

    public static void getDemonstration(String token, String tid, RequestHandler handler, String tag) {
        // The keys go into a plain HashMap, which keeps empty or null values rather than dropping
        // them as RequestParams does.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("tid", tid);
        ApiHttpClient.doPost(RequestConfig.USERS_COLLECTS, null, params, handler, tag);
    }

    public static void templatesSearch(String keyword, int page, RequestHandler handler, String tag) {
        String token = AppApplication.get("user_token", "0");
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        // The POST map holds only strings, so the page number is converted here. The GET helpers
        // pass it through the int overload of put instead.
        params.put("page", String.valueOf(page));
        params.put("token", token);
        ApiHttpClient.doPost(RequestConfig.TEMPLATES_SEARCH, null, params, handler, tag);
    }

    public static void getCollectsClear(String token, RequestHandler handler, String tag) {
        RequestParams params = new RequestParams();
        params.put("token", token);
        ApiHttpClient.doGet(RequestConfig.USERS_COLLECTS_CLEAR, params.getParamsStr(), handler, tag);
    }

    public static void getSignOut(String token, RequestHandler handler, String tag) {
        RequestParams params = new RequestParams();
        params.put("token", token);
        ApiHttpClient.doGet(RequestConfig.USERS_LOGOUT, params.getParamsStr(), handler, tag);
    }

    public static void getUploadToken(RequestHandler handler, String tag) {
        // Defaults to "0" like templates, so a token field is always sent.
        String token = AppApplication.get("user_token", "0");
        RequestParams params = new RequestParams();
        params.put("token", token);
        ApiHttpClient.doGet(RequestConfig.UPLOAD_TOKEN, params.getParamsStr(), handler, tag);
    }

    public static void getVIP(RequestHandler handler, String tag) {
        RequestParams params = new RequestParams();
        // The type is fixed to 1, as it is in version.
        params.put("type", 1);
        ApiHttpClient.doGet(RequestConfig.VIPS, params.getParamsStr(), handler, tag);
    }

    public static void cancelCollects(String token, String tid, RequestHandler handler, String tag) {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("tid", tid);
        ApiHttpClient.doGet(RequestConfig.CANCEL_COLLECTS, params.getParamsStr(), handler, tag);
    }

    //统计
    public static void census(int action_type, String tid, RequestHandler handler, String tag) {
        RequestParams params = new RequestParams();
        // The int overload always adds the key, so even an action_type of 0 is sent.
        params.put("type", action_type);
        params.put("tid", tid);
        ApiHttpClient.doGet(RequestConfig.CENSUS, params.getParamsStr(), handler, tag);
    }

    //同步素材json
    public static void onTemplateJson(String json, RequestHandler handler, String tag) {
        String token = AppApplication.get("user_token", "0");
        HashMap<String, String> params = new HashMap<>();
        // The JSON text goes unencoded into the POST map under "content", not into a query string.
        params.put("content", json);
        params.put("token", token);
        ApiHttpClient.doPost(RequestConfig.SDKD_SAVE, null, params, handler, tag);
    }

    //素材详情
    public static void templateDetail(String tid, RequestHandler handler, String tag) {
        RequestParams params = new RequestParams();
        params.put("tid", tid);
        ApiHttpClient.doGet(RequestConfig.TEMPLATE_DETAIL, params.getParamsStr(), handler, tag);
    }

    //扫码
    public static void onScan(String url, RequestHandler handler, String tag) {
        // Passes the scanned url straight through, with no parameters, in place of a RequestConfig
        // path.
        ApiHttpClient.doGet(url, null, handler, tag);
    }

    public static void createWxchat(String vid, RequestHandler handler, String tag) {
        RequestParams params = new RequestParams();
        params.put("vid", vid);
        // With no saved token, the "" default is dropped and only vid is sent. createAli does the
        // same.
        params.put("token", AppApplication.get("user_token", ""));
        ApiHttpClient.doGet(RequestConfig.CREATE_WXCHAT, params.getParamsStr(), handler, tag);
    }

    public static void createAli(String vid, RequestHandler handler, String tag) {
        RequestParams params = new RequestParams();
        params.put("vid", vid);
        params.put("token", AppApplication.get("user_token", ""));
        ApiHttpClient.doGet(RequestConfig.CREATE_ALI, params.getParamsStr(), handler, tag);
    }

    //版本号更新
    public static void version(RequestHandler handler, String tag) {
        RequestParams params = new RequestParams();
        params.put("type", 1);
        ApiHttpClient.doGet(RequestConfig.VERSION, params.getParamsStr(), handler, tag);
    }

    //获取验证码接口
    public static void smsImage(RequestHandler handler, String tag) {
        ApiHttpClient.doGet(RequestConfig.SMS_IMAGE, null, handler, tag);
    }

    public static void smsCode(String mobile, String captchacode, String captchatoken, RequestHandler handler, String tag) {
        // An empty captcha code or token is left out of the query by RequestParams.
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("captchacode", captchacode);
        params.put("captchatoken", captchatoken);
        ApiHttpClient.doGet(RequestConfig.SMS_CODE, params.getParamsStr(), handler, tag);
    }

    //手机号登录
    public static void mobileLogin(String mobile, String code, RequestHandler handler, String tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        ApiHttpClient.doPost(RequestConfig.MOBILE_LOGIN, null, params, handler, tag);
    }

    //取消请求，根据标识
    public static void cancelRequestByTag(String tag) {
        // Only requests started with the same tag string are matched.
        ApiHttpClient.cancelRequestByTag(tag);
    }
}

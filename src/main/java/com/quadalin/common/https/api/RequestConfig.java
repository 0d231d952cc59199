/*
 * Collects the server host, API prefix and relative endpoint paths that RequestApi hands to
 * ApiHttpClient. Most paths are package-private, so only code in this package reaches them.
 * DEFAULT_API_URL, BASE_URL, SYNC_LOGIN and the users infos, logout and collects paths are public.
 */
package com.quadalin.common.https.api;

public class RequestConfig {

	/**
	 * The host has no trailing slash, and BASE_URL has no leading one.
	 */
	public static final String DEFAULT_API_URL = "https://api.appservice.example";
	public static final String BASE_URL = "api/v1";

	static final String CONFIG = "config";
	//首页
	static final String HOME_DATA = "homedata";
	//列表数据
	static final String TEMPLATES = "templates";
	//查询接口
	static final String FIND = "find";
	//第三方登录
	public static final String SYNC_LOGIN = "users/register";
	static final String ACCESS_TOKEN = "cgibin";
	public static final String USERS_INFOS = "users/infos";
	public static final String USERS_LOGOUT = "users/logout";
	/**
	 * RequestApi.getDemonstration posts token and tid to this path.
	 */
	public static final String USERS_COLLECTS = "users/collects";
	static final String TEMPLATES_SEARCH = "templates/search";
	static final String USERS_COLLECTS_CLEAR = "users/collects/clear";
	static final String UPLOAD_TOKEN = "upload/token";
	static final String VIPS = "vips";
	/**
	 * The cancel path is called by GET, unlike the POST to users/collects.
	 */
	static final String CANCEL_COLLECTS = "users/collects/cancel";
	static final String MY_COLLECTS = "users/collects/list";
	//统计
	static final String CENSUS = "census";
	//同步素材JSON
	static final String SDKD_SAVE = "sdkd/save";
	//素材详情
	static final String TEMPLATE_DETAIL = "template/detail";
	//微信
	static final String CREATE_WXCHAT = "orderswx/create";
	//支付宝
	static final String CREATE_ALI = "ordersali/create";
	//版本号
	static final String VERSION = "version";
	//获取验证码接口
	static final String SMS_IMAGE = "sms/image";
	//发送短信验证码
	static final String SMS_CODE = "sms/send";
	static final String MOBILE_LOGIN = "users/mobilelogin";
}

/*
 * Application subclass that sets up process-wide statics at start-up and offers static helpers
 * over them. onCreate fills sContext and sResource, which get, set, getStringById and the
 * display-size fallbacks all use, so those helpers work only after it has run. Settings go to
 * app.pref. The current user is kept in memory and read back from user.pref on demand. Display
 * size comes from saveDisplaySize once an activity has called it, otherwise from the resource
 * metrics.
 */
package com.quadalin.kpoint;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.bytedance.sdk.open.aweme.TikTokOpenConfig;
import com.bytedance.sdk.open.aweme.impl.TikTokOpenApiFactory;
import com.liulishuo.filedownloader.FileDownloader;
import com.quadalin.kpoint.entity.UserEntity;

/**
 * 应用入口：全局Context、应用设置、当前用户、屏幕尺寸
 */
public class AppApplication extends Application {

    /**
     * 应用设置文件（与 user.pref 分开，退出登录只清 user.pref）
     */
    private static final String APP_PREF = "app.pref";
    /**
     * Preference file from which getCurUser reads the saved user fields.
     */
    private static final String USER_PREF = "user.pref";
    //抖音开放平台 client key（占位，需替换为申请的key）
    private static final String DOUYIN_CLIENT_KEY = "YOUR_DOUYIN_CLIENT_KEY";

    /**
     * Set in onCreate and never cleared, so the static helpers can reach them from anywhere after
     * start-up.
     */
    public static Context sContext;
    public static Resources sResource;

    private static AppApplication sInstance;
    private static int sDisplayWidth;
    private static int sDisplayHeight;

    private UserEntity mCurUser;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sContext = this;
        sResource = getResources();
        // 下载在本进程内运行（assets/filedownloader.properties: process.non-separate=true）
        FileDownloader.setup(this);
        // Registers the client key with the SDK factory once, at process start.
        TikTokOpenApiFactory.init(new TikTokOpenConfig(DOUYIN_CLIENT_KEY));
    }

    public static AppApplication getInstance() {
        return sInstance;
    }

    public static SharedPreferences getPreferences(String name) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return sContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String get(String key, String defValue) {
        return getPreferences(APP_PREF).getString(key, defValue);
    }

    public static int get(String key, int defValue) {
        return getPreferences(APP_PREF).getInt(key, defValue);
    }

    public static boolean get(String key, boolean defValue) {
        return getPreferences(APP_PREF).getBoolean(key, defValue);
    }

    public static void set(String key, String value) {
        // apply writes to disk in the background, but the in-memory value changes at once, so an
        // immediate get sees it.
        getPreferences(APP_PREF).edit().putString(key, value).apply();
    }

    public static void set(String key, int value) {
        getPreferences(APP_PREF).edit().putInt(key, value).apply();
    }

    public static void set(String key, boolean value) {
        getPreferences(APP_PREF).edit().putBoolean(key, value).apply();
    }

    public static String getStringById(int resId) {
        return sResource.getString(resId);
    }

    /**
     * Never null: when no user is set, the user saved by UserEntity.doLogin is read back from
     * user.pref (an empty user when nobody is logged in).
     */
    public UserEntity getCurUser() {
        // The user is built once and cached; after setCurUser(null), the next call reads user.pref
        // again. Missing keys give empty strings and isVip 0.
        if (mCurUser == null) {
            SharedPreferences sp = getPreferences(USER_PREF);
            UserEntity user = new UserEntity();
            user.userId = sp.getString("userId", "");
            user.nick = sp.getString("nick", "");
            user.heading = sp.getString("heading", "");
            user.token = sp.getString("user_token", "");
            user.isVip = sp.getInt("isVip", 0);
            user.expirationTime = sp.getString("expiration_time", "");
            mCurUser = user;
        }
        return mCurUser;
    }

    public void setCurUser(UserEntity user) {
        mCurUser = user;
    }

    //没有推送SDK，别名无需设置
    public void setPushAlias(String userId) {
    }

    public void unSetPushAlias() {
    }

    public static void saveDisplaySize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's pixel size from this activity's window manager.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        sDisplayWidth = dm.widthPixels;
        sDisplayHeight = dm.heightPixels;
    }

    public static int getDisplayWidth() {
        // Zero means saveDisplaySize has not run yet, so the resource metrics are used instead.
        return sDisplayWidth > 0 ? sDisplayWidth : sResource.getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return sDisplayHeight > 0 ? sDisplayHeight : sResource.getDisplayMetrics().heightPixels;
    }
}

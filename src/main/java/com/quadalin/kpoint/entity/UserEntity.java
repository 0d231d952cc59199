/*
 * Holds the user's profile parsed from JSON and manages login state around it. doLogin saves the
 * profile to the user.pref preferences, binds the push alias, makes this object the application's
 * current user and notifies observers; doLogout clears those preferences, removes the alias and
 * clears the current user. Listeners live in one static list shared by all instances, guarded by
 * locking on that list, and changes reach them through notifyChanged.
 */
package com.quadalin.kpoint.entity;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quadalin.common.base.BaseEntity;
import com.quadalin.common.utils.LogUtils;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.observable.AppObservable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEntity implements BaseEntity {

    private static final String MONEY = "0.00";

    private static final ArrayList<AppObservable.onUserChangeListener> mObservers = new ArrayList<>();

    public String userId; // 用户ID

    public String nick; // 昵称

    public String heading; // 头像

    /**
     * 是否VIP；
     * 1-VIP 0非VIP；
     */
    public int isVip;

    public String expirationTime; // 过期时间

    public String token; // token

    public String collectNums;

    @Override
    public void fromJson(String json) throws JSONException {
        // Null or empty input returns early and keeps earlier values, so on a new object userId
        // stays null and the user counts as logged out.
        if (TextUtils.isEmpty(json)) {
            return;
        }

        JSONObject jsonObject = new JSONObject(json);
        userId = jsonObject.optString("userId");
        nick = jsonObject.optString("nick");
        heading = jsonObject.optString("heading");
        isVip = jsonObject.optInt("isVip");
        expirationTime = jsonObject.optString("expirationTime");
        token = jsonObject.optString("token");
        collectNums = jsonObject.optString("collectNums");
    }

    /**
     * Logged in means a non-empty userId; null and an empty string both count as logged out.
     */
    private boolean islogin() {
        return !TextUtils.isEmpty(userId);
    }

    public static UserEntity getCurUser() {
        return AppApplication.getInstance().getCurUser();
    }

    public static boolean isLogin() {
        return UserEntity.getCurUser().islogin();
    }

    /**
     * Returns -1 when nobody is logged in, 1 when the current user's isVip is 1, and 0 for any
     * other value, such as 2.
     */
    public static int isVip() {
        if (!isLogin()) {
            return -1;
        }
        if (getCurUser().isVip == 1) {
            return 1;
        }
        return 0;
    }

    public void doLogin() {
        if (!islogin()) {
            LogUtils.e("User is not login!");
            return;
        }

        // Two keys differ from the JSON names: token goes under user_token and expirationTime
        // under expiration_time; collectNums is not saved, and apply writes asynchronously.
        SharedPreferences sp = AppApplication.getPreferences("user.pref");
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userId", userId);
        editor.putString("nick", nick);
        editor.putString("heading", heading);
        editor.putString("user_token", token);
        editor.putInt("isVip", isVip);
        editor.putString("expiration_time", expirationTime);
        editor.apply();

        AppApplication.getInstance().setPushAlias(userId);
        AppApplication.getInstance().setCurUser(this);

        notifyChanged(this);
    }

    public static void doLogout() {
        SharedPreferences sp = AppApplication.getPreferences("user.pref");
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();

        AppApplication.getInstance().unSetPushAlias();
        AppApplication.getInstance().setCurUser(null);

        // The current user was just set to null, so observers hear of it only if getCurUser still
        // returns a non-null user, because notifyChanged ignores null.
        notifyChanged(UserEntity.getCurUser());
    }

    public static void registerObserver(AppObservable.onUserChangeListener observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        // A duplicate registration throws IllegalStateException instead of adding the listener
        // twice, so each listener is called at most once per change.
        synchronized (mObservers) {
            if (mObservers.contains(observer)) {
                throw new IllegalStateException("Observer " + observer + " is already registered.");
            }
            mObservers.add(observer);
        }
    }

    public static void unregisterObserver(AppObservable.onUserChangeListener observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (mObservers) {
            int index = mObservers.indexOf(observer);
            if (index == -1) {
                throw new IllegalStateException("Observer " + observer + " was not registered.");
            }
            mObservers.remove(index);
        }
    }

    public static void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }

    public static void notifyChanged(UserEntity user) {
        if (user == null) {
            return;
        }
        synchronized (mObservers) {
            // Runs from the end so a listener that unregisters itself inside onChanged on the same
            // thread, which the reentrant lock allows, does not shift the indices still to be
            // visited.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                if (mObservers.get(i) != null) {
                    mObservers.get(i).onChanged(user);
                }
            }
        }
    }
}

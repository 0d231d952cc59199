/*
 * Lazily created singleton registry of activities by name. Only removeActivity and
 * closeAllActivity finish activities; forgetActivity only drops the entry.
 */
package com.quadalin.kpoint;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 按名称登记的Activity（BaseActivity.setActivityName 登记），用于按名称关闭或全部关闭
 */
public class ActivityTaskManager {

    private static ActivityTaskManager sInstance;

    /**
     * Holds one activity per name; putActivity with an existing name replaces the entry without
     * finishing the old activity.
     */
    private final HashMap<String, Activity> mActivityMap = new HashMap<>();

    public static synchronized ActivityTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityTaskManager();
        }
        return sInstance;
    }

    public void putActivity(String name, Activity activity) {
        mActivityMap.put(name, activity);
    }

    /**
     * 结束并移除该名称的Activity
     */
    public void removeActivity(String name) {
        Activity activity = mActivityMap.remove(name);
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * For BaseActivity.onDestroy: forgets the entry without finishing it, and only while the name
     * still points at this activity (a newer one of the same name stays).
     */
    public void forgetActivity(String name, Activity activity) {
        if (mActivityMap.get(name) == activity) {
            mActivityMap.remove(name);
        }
    }

    /**
     * 结束并移除全部登记的Activity
     */
    public void closeAllActivity() {
        // The loop runs over a copy taken before clearing, so changes to the map during finish do
        // not affect it.
        ArrayList<Activity> activities = new ArrayList<>(mActivityMap.values());
        mActivityMap.clear();
        for (Activity activity : activities) {
            activity.finish();
        }
    }
}

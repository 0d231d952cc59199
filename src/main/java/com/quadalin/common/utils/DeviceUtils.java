/*
 * Reads this app's own PackageInfo and returns its version code or version name. When the lookup
 * fails it returns 0 or an empty string.
 */
package com.quadalin.common.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quadalin.kpoint.AppApplication;

/**
 * 本应用安装包信息
 */
public class DeviceUtils {

    //versionCode，取不到时为0
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    //versionName，取不到时为空串
    public static String getVersion() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        try {
            // Uses AppApplication.sContext, so that must be set before either getter runs. Flags 0
            // requests no extra package data.
            return AppApplication.sContext.getPackageManager().getPackageInfo(AppApplication.sContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e.getMessage());
            return null;
        }
    }
}

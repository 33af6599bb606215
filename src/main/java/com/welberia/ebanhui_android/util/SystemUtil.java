/*
 * Supplies the OS type, release, API level, manufacturer and screen pixel size as strings.
 */
package com.welberia.ebanhui_android.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 请求头里上报的系统信息
 */
public class SystemUtil {
    public static final String OSTYPE = "android";

    /** 系统版本号，如 "9" */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 系统 API 级别，如 "28" */
    public static String getSystemversion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** 手机厂商 */
    public static String getVendor() {
        return Build.MANUFACTURER;
    }

    /** 屏幕分辨率，如 "1080*1920" */
    public static String getScrrenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height follow the current orientation, so landscape gives e.g. "1920*1080".
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}

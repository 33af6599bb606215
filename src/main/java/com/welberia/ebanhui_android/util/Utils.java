/*
 * Small device and URL helpers.
 */
package com.welberia.ebanhui_android.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class Utils {

    /**
     * 屏幕尺寸为 large 及以上视为平板
     */
    public static boolean isPad(Context context) {
        // Masks screenLayout to its size bits and compares with LARGE, so large and xlarge both
        // count as a pad.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 链接最后一段路径去掉扩展名，如 .../common/4567.html → 4567；没有扩展名时取整段
     */
    public static String lastSegmentWithoutExtension(String url) {
        // With no slash lastIndexOf returns -1 and the whole string is used; a trailing slash
        // gives an empty name.
        String name = url.substring(url.lastIndexOf("/") + 1);
        return name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name;
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }
}

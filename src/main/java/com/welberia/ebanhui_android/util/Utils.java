package com.welberia.ebanhui_android.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class Utils {

    /**
     * 屏幕尺寸为 large 及以上视为平板
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }
}

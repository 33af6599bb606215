/*
 * Detects Xiaomi devices by manufacturer and opens the MIUI permission editor for this app,
 * falling back to the standard app-details settings screen when no activity handles the MIUI
 * action.
 */
package com.welberia.ebanhui_android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 小米系统的权限设置
 */
public class MiuiUtils {

    public static boolean isMIUI() {
        // Case-insensitive match on the manufacturer only; the ROM itself is not checked.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 打开 MIUI 的应用权限编辑页；没有该页面时打开系统的应用详情页
     */
    public static void jumpToPermissionsEditorActivity(Activity activity) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            settings.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(settings);
        }
    }
}

/*
 * Shows a short-duration system toast from a string resource or text; inside this package the name
 * Toast refers to this class unless the system one is imported.
 */
package com.welberia.ebanhui_android.util;

import android.app.Activity;

/**
 * 短时提示
 */
public class Toast {

    public static void show(Activity activity, int resId) {
        android.widget.Toast.makeText(activity, resId, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void show(Activity activity, String msg) {
        android.widget.Toast.makeText(activity, msg, android.widget.Toast.LENGTH_SHORT).show();
    }
}

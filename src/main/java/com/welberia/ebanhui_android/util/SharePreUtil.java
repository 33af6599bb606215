/*
 * Reads and writes values in one SharedPreferences file, ebh_config, choosing the typed put or get
 * by the runtime class of the value written or the default read. Writes commit synchronously. A
 * key must be read with a default of the type it was written with; e.g. a key saved as Integer and
 * read with a String default makes getString throw ClassCastException.
 */
package com.welberia.ebanhui_android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 统一的 SharedPreferences 存取，值的类型由所存的值（读取时由默认值）决定
 */
public class SharePreUtil {
    private static final String SP_NAME = "ebh_config";

    public static void saveData(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // String; null removes the key
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.commit();
    }

    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        }
        // A null or String default reads a string; any other default type, e.g. a Double, reaches
        // this cast and throws ClassCastException.
        return sp.getString(key, (String) defValue);
    }
}

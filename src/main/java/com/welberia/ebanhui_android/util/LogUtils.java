/*
 * Thin wrappers over android.util.Log that default the tag to "ebh"; each message is concatenated
 * to an empty string, so a null message is logged as the text "null".
 */
package com.welberia.ebanhui_android.util;

import android.util.Log;

/**
 * 日志工具，默认 tag 为 "ebh"
 */
public class LogUtils {
    private static final String TAG = "ebh";

    public static void d(String msg) {
        Log.d(TAG, "" + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, "" + msg);
    }

    public static void i(String msg) {
        Log.i(TAG, "" + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    public static void w(String msg) {
        Log.w(TAG, "" + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, "" + msg);
    }
}

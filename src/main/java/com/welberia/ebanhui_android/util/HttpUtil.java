/*
 * Two checks: whether an active network is connected, and whether a URL looks like a live stream
 * rather than an on-demand file.
 */
package com.welberia.ebanhui_android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 直播页用的网络判断
 */
public class HttpUtil {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 直播流地址（rtmp、flv、m3u8）返回 true，其它视为点播文件
     */
    public static boolean isLive(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("rtmp") || lower.contains(".flv") || lower.contains(".m3u8");
    }
}

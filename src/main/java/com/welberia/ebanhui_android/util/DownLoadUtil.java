/*
 * Reports whether an active network exists and is connected; when there is no active network it
 * returns false instead of dereferencing null.
 */
package com.welberia.ebanhui_android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DownLoadUtil {

    /**
     * 是否有可用的网络
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

/*
 * Reduces the active connection to a small integer code in getNetworkType. No connection is
 * checked first, then Wi-Fi, then any type that is not mobile. For mobile links the telephony
 * subtype decides the generation. The constants are private, so callers compare against the
 * numbers listed on the method.
 */
package com.welberia.ebanhui_android.widget.media;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 当前网络的类型
 */
public class NetworkUtils {

    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_WIFI = 1;
    /**
     * 有线等其他非移动网络
     */
    private static final int NETWORK_OTHER = 2;
    /**
     * 分不出代数的移动网络
     */
    private static final int NETWORK_MOBILE_UNKNOWN = 3;
    private static final int NETWORK_2G = 4;
    private static final int NETWORK_3G = 5;
    /**
     * 4G 及以上
     */
    private static final int NETWORK_4G = 6;

    /**
     * 0 无网络，1 WIFI，2 其他，3 未知移动网络，4 2G，5 3G，6 4G（及以上）
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so the method
        // returns 0 instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected also counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any active network that is neither Wi-Fi nor mobile returns 2 here, before the subtype
        // is ever read.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_OTHER;
        }
        // The subtype is read only for mobile links. For example HSPA+ (NETWORK_TYPE_HSPAP) gives
        // 5 and LTE or NR gives 6. A subtype not listed, including an unknown one, falls to the
        // default and gives 3.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_4G;
            default:
                return NETWORK_MOBILE_UNKNOWN;
        }
    }
}

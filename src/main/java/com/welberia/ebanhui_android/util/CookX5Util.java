/*
 * Does the same session-cookie and header work as CookUtil, but against the com.tencent.smtt.sdk
 * CookieManager and WebView. setCookie reads the stored key, group id, rid and school name,
 * URL-encodes them, writes them as cookies for the campus or learnsite domain found in the URL,
 * and then syncs or flushes. The static cookieManager is set only by setCookie or setCookieHeader,
 * and clearCookie depends on one of them having run first. initWebViewSettings always disables
 * caching, whatever the network state.
 */
package com.welberia.ebanhui_android.util;

import android.content.Context;
import android.os.Build;

import com.welberia.ebanhui_android.EbhApplication;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class CookX5Util {
    /**
     * This is the SDK's CookieManager, not android.webkit's. It is null until a set method runs.
     */
    private static CookieManager cookieManager;
    /**
     * Reassigned on each setCookie call from the teacherRid or studentRid preference.
     */
    private static String rid;

    /**
     * url is ignored. Only ebh_isebh=1 is set, on the campus domain.
     */
    public static void setCookieHeader(Context context, String url) {
        com.tencent.smtt.sdk.CookieSyncManager.createInstance(context);
        cookieManager = com.tencent.smtt.sdk.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(".campus.example", "ebh_isebh=1");
        // Older API levels use the SDK's CookieSyncManager.sync to persist cookies. Newer levels
        // use flush.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            com.tencent.smtt.sdk.CookieSyncManager.getInstance().sync();
        } else {
            com.tencent.smtt.sdk.CookieManager.getInstance().flush();
        }
    }

    public static void setCookie(Context context, String url) {
        // Missing preferences come back as "" because of the default argument.
        String key = (String) SharePreUtil.getData(context, AppConstance.KEY, "");
        String role = (String) SharePreUtil.getData(context, AppConstance.GROUPID, "");
        // A group id of "5" selects teacherRid. Anything else falls to studentRid.
        if ("5".equals(role)) {
            rid = (String) SharePreUtil.getData(EbhApplication.context, "teacherRid", "");
            LogUtils.i("teacherRid==========" + rid);

        } else {
            rid = (String) SharePreUtil.getData(EbhApplication.context, "studentRid", "");
            LogUtils.i("studentRid==========" + rid);
        }
        String schoolName = (String) SharePreUtil.getData(context, AppConstance.SCHOOL_NAME, "");
        LogUtils.i("schoolName==========" + schoolName);
        // The catch cannot fire for UTF-8. If it did, the cookie values would read "null".
        String encodek = null;
        String encodeSchoolName = null;
        try {
            // URLEncoder turns spaces into "+" and reserved characters into %XX. For example,
            // "x=y" becomes "x%3Dy".
            encodek = URLEncoder.encode(key, "UTF-8");
            encodeSchoolName = URLEncoder.encode(schoolName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        com.tencent.smtt.sdk.CookieSyncManager.createInstance(context);
        cookieManager = com.tencent.smtt.sdk.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Checks the campus domain before learnsite. A URL matching neither gets no session
        // cookies but still triggers a flush.
        if (url.contains(".campus.example")) {
            cookieManager.setCookie(".campus.example", "ebh_crid=" + rid);
            cookieManager.setCookie(".campus.example", "ebh_auth=" + encodek);
            cookieManager.setCookie(".campus.example", "ebh_isebh=1");
            cookieManager.setCookie(".campus.example", "ebh_crname=" + encodeSchoolName);
        } else if (url.contains(".learnsite.example")) {
            cookieManager.setCookie(".learnsite.example", "ebh_crid=" + rid);
            cookieManager.setCookie(".learnsite.example", "ebh_auth=" + encodek);
            cookieManager.setCookie(".learnsite.example", "ebh_isebh=1");
            cookieManager.setCookie(".learnsite.example", "ebh_crname=" + encodeSchoolName);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            com.tencent.smtt.sdk.CookieSyncManager.getInstance().sync();
        } else {
            com.tencent.smtt.sdk.CookieManager.getInstance().flush();
        }
    }


    /**
     * Removes only session cookies, and those written here have no expiry. It does nothing if
     * neither set method has run.
     */
    public static void clearCookie() {
        if (cookieManager != null) {
            cookieManager.removeSessionCookie();
        }
    }
    /**
     * The header set matches CookUtil.setHeaders. An absent JWT gives an empty authorization
     * value.
     */
    public static HashMap<String, String> setHeaders(Context context) {
        String jwt = (String) SharePreUtil.getData(context, AppConstance.JWT, "");
        HashMap<String, String > extraHeaders = new HashMap<String, String>();
        extraHeaders.put("version", "" + SystemUtil.getOsVersion());
        extraHeaders.put("os", "" + SystemUtil.getOsVersion());
        extraHeaders.put("ostype", SystemUtil.OSTYPE);
        extraHeaders.put("authorization", jwt);
        extraHeaders.put("system", "android");
        extraHeaders.put("systemversion", "" + SystemUtil.getSystemversion());
        extraHeaders.put("browser", SystemUtil.OSTYPE);
        extraHeaders.put("broversion", "" + SystemUtil.getOsVersion());
        extraHeaders.put("vendor", "" + SystemUtil.getVendor());
        extraHeaders.put("screen", "" + SystemUtil.getScrrenSize(context));
        return extraHeaders;


    }

    /**
     * Unlike CookUtil, this enables multiple windows, app cache and geolocation, and always uses
     * LOAD_NO_CACHE.
     */
    public static void initWebViewSettings(WebView web_modular_webview) {
        com.tencent.smtt.sdk.WebSettings webSetting = web_modular_webview.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE places no practical limit on the app cache size.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(com.tencent.smtt.sdk.WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(com.tencent.smtt.sdk.WebSettings.LOAD_NO_CACHE);
        webSetting.setDisplayZoomControls(false);
    }
}

/*
 * Writes the login session into the platform WebView cookie store, builds a map of request
 * headers, and configures an android.webkit WebView. setCookie reads the key, group id, rid and
 * school name from SharePreUtil, URL-encodes them and sets them as cookies on whichever of the two
 * domains the URL contains, then syncs or flushes the store. The static cookieManager is filled
 * only by setCookie or setCookieHeader, so clearCookie has an effect only after one of those has
 * run. setHeaders and initWebViewSettings stand alone and share no state with the cookie methods.
 */
package com.welberia.ebanhui_android.util;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welberia.ebanhui_android.EbhApplication;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.yanzhenjie.nohttp.tools.NetUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class CookUtil {
    /**
     * Stays null until setCookie or setCookieHeader has run, and is reassigned on every call to
     * either.
     */
    private static CookieManager cookieManager;
    /**
     * Overwritten by each setCookie call with the teacher or student rid.
     */
    private static String rid;

    /**
     * The url argument is not read. Only the ebh_isebh flag is written, and always on the campus
     * domain.
     */
    public static void setCookieHeader(Context context, String url) {
        // On older API levels CookieSyncManager.createInstance has to be called before
        // CookieSyncManager.getInstance, which is used below.
        CookieSyncManager.createInstance(context);
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(".campus.example", "ebh_isebh=1");
        // Below Lollipop, cookies are pushed to storage through CookieSyncManager.sync. From
        // Lollipop on, CookieManager.flush does that work.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    public static void setCookie(Context context, String url) {
        // Each read defaults to "", so a missing preference gives an empty string rather than
        // null. The casts assume the values were stored as Strings.
        String key = (String) SharePreUtil.getData(context, AppConstance.KEY, "");
        String role = (String) SharePreUtil.getData(context, AppConstance.GROUPID, "");
        // When the stored group id equals "5", the rid comes from teacherRid; any other value,
        // including "", uses studentRid. These two reads use EbhApplication.context, not the
        // context passed in.
        if ("5".equals(role)) {
            rid = (String) SharePreUtil.getData(EbhApplication.context, "teacherRid", "");
            LogUtils.i("teacherRid==========" + rid);

        } else {
            rid = (String) SharePreUtil.getData(EbhApplication.context, "studentRid", "");
            LogUtils.i("studentRid==========" + rid);
        }
        String schoolName = (String) SharePreUtil.getData(context, AppConstance.SCHOOL_NAME, "");
        LogUtils.i("schoolName==========" + schoolName);
        // UTF-8 is a standard charset in every Java runtime, so the catch does not run in
        // practice. If it did, the nulls would be joined into the cookies as the text "null".
        String encodek = null;
        String encodeSchoolName = null;
        try {
            // Encoding keeps separators out of the cookie values. For example, "a b&c" becomes
            // "a+b%26c".
            encodek = URLEncoder.encode(key, "UTF-8");
            encodeSchoolName = URLEncoder.encode(schoolName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        CookieSyncManager.createInstance(context);
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The campus domain is tested first, so a URL that contains both domains gets only the
        // campus cookies. A URL that contains neither sets nothing but is still flushed below. A
        // null url throws here.
        if (url.contains(".campus.example")) {
            // Each setCookie call writes one name=value pair. None of them carries an expiry, so
            // all four are session cookies.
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
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * jwt defaults to "", so the authorization header is empty when nothing is stored. Joining
     * with "" turns each SystemUtil result into a String.
     */
    public static HashMap<String, String> setHeaders(Context context) {
        String jwt = (String) SharePreUtil.getData(context, AppConstance.JWT, "");
        HashMap<String, String > extraHeaders = new  HashMap<String, String>();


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
     * removeSessionCookie drops cookies that have no expiry, which covers every cookie set by the
     * methods above.
     */
    public static void clearCookie() {
        if (cookieManager != null) {
            cookieManager.removeSessionCookie();
        }
    }

    /**
     * Zoom is turned off while the built-in controls stay enabled and hidden.
     */
    public static void initWebViewSettings(WebView web_modular_webview) {
        WebSettings settings = web_modular_webview.getSettings();
        web_modular_webview.setHorizontalScrollBarEnabled(false);
        web_modular_webview.setVerticalScrollBarEnabled(false);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(false);
        // MIXED_CONTENT_COMPATIBILITY_MODE loads some insecure subresources on secure pages. Below
        // Lollipop, WebView allows mixed content by default, so nothing is set there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Network availability is checked once, when this method is called. When offline,
        // LOAD_CACHE_ELSE_NETWORK serves cached pages even if they are stale.
        if (NetUtils.isNetworkAvailable()) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }
}

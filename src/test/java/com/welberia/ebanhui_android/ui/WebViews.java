package com.welberia.ebanhui_android.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.util.SharePreUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Under Robolectric a WebView loads no page: these read what a screen's WebView was asked to load and drive its
 * WebViewClient as the engine would when the page starts, ends, fails or follows a link.
 */
final class WebViews {

    private WebViews() {
    }

    /** The system WebView of the view with this id: the view itself, or the one an X5 WebView wraps without an X5 core. */
    static WebView of(Activity screen, int id) {
        View view = screen.findViewById(id);
        return view instanceof WebView ? (WebView) view : (WebView) ((com.tencent.smtt.sdk.WebView) view).getView();
    }

    static String url(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The page was asked for with the signed-in user's JWT and the device headers. */
    static void assertUserHeaders(WebView web) {
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        assertEquals(SharePreUtil.getData(RuntimeEnvironment.getApplication(), AppConstance.JWT, ""), headers.get("authorization"));
        assertEquals("android", headers.get("system"));
        assertEquals("android", headers.get("ostype"));
        assertEquals(10, headers.size());
    }

    /** The cookie the screens set before loading (CookUtil / CookX5Util.setCookieHeader). */
    static String cookie() {
        return CookieManager.getInstance().getCookie(".campus.example");
    }

    /** The page follows a link: true when the screen took it over, false when the page goes on to it. */
    static boolean link(WebView web, String url) {
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    static void started(WebView web) {
        shadowOf(web).getWebViewClient().onPageStarted(web, url(web), null);
    }

    static void finished(WebView web) {
        shadowOf(web).getWebViewClient().onPageFinished(web, url(web));
    }

    static void failed(WebView web) {
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url(web));
    }

    /** Switches the device's network off (null) or back on (the network it had). */
    static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(info);
        return before;
    }
}

/*
 * Static entry point for networking. init must run first: it stores the context and connectivity
 * service and installs a shared OkHttp client with persistent cookies and request logging.
 * sendRequest and postFile each build a fresh OkHttpUtilWrapper and hand the call to it, and
 * results arrive through the caller's ResponseListener. checkNetwork reads the context saved by
 * init, so it depends on init having run.
 */
package com.welberia.ebanhui_android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpUtil {

    private static Context mContent;
    private static ConnectivityManager connectivityManager;

    public static void init(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mContent = context;
        // Cookies set by the server are kept in a store built on the context and replayed on later
        // requests made through this client.
        CookieJarImpl cookieJar = new CookieJarImpl(new PersistentCookieStore(context));

        // The timeouts are in milliseconds: 5000L means 5 seconds.
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(5000L, TimeUnit.MILLISECONDS)
                .readTimeout(5000L, TimeUnit.MILLISECONDS)
                .cookieJar(cookieJar)
                .addInterceptor(new LoggerInterceptor("TAG"))
                .build();
        // Registers the client globally, so the OkHttpUtils.post() and get() calls in
        // OkHttpUtilWrapper go through it.
        OkHttpUtils.initClient(okHttpClient);

    }

    public static void sendRequest(HttpMethod method, String url, Map<String, String> map, ResponseListener listener) {
        OkHttpUtilWrapper okHttpUtilWrapper = new OkHttpUtilWrapper();
        okHttpUtilWrapper.sendStringRequest(method, url, map, listener);
    }

    /**
     * Returns true only when there is an active network of type Wi-Fi or mobile. No active
     * network, or any other type, gives false.
     */
    public static boolean checkNetwork() {
        ConnectivityManager manager = (ConnectivityManager) mContent.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            int type = info.getType();
            if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_MOBILE) {
                return true;
            } else return false;
        } else return false;
    }

    public static void postFile(String url, Map<String, String> map, String mediaType, Map<String, File> fileMap, ResponseListener listener) {
        OkHttpUtilWrapper okHttpUtilWrapper = new OkHttpUtilWrapper();
        okHttpUtilWrapper.postFile(url, map, mediaType, fileMap, listener);
        // Logs the number of form fields, with 0 for a null map.
        Log.i("test", (map == null ? 0 : map.size()) + "=======================");
    }
}

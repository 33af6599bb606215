/*
 * Turns a method, URL and string parameter map into an OkHttpUtils request, and routes its outcome
 * through a ResponseCallback to the caller's ResponseListener. POST sends the map as form
 * parameters. GET appends the map to the URL through getUrl. postFile sends the map together with
 * a file map. The only field is a static instance, and HttpUtil creates a new wrapper for each
 * call; since the class keeps no per-request state, both paths behave alike.
 */
package com.welberia.ebanhui_android.net;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OkHttpUtilWrapper {
    public static OkHttpUtilWrapper okHttpUtilWrapper = new OkHttpUtilWrapper();

    public static OkHttpUtilWrapper getInstance() {
        return okHttpUtilWrapper;
    }

    public void sendStringRequest(HttpMethod method, String url, Map<String, String> urlPostfix, ResponseListener responseListener) {
        Log.i("test", "请求地址：" + method + "====" + getUrl(url, urlPostfix));
        // With no parameter map, the request is sent as a POST with no parameters whatever method
        // was asked for, and the key check is skipped.
        if (urlPostfix == null) {
            OkHttpUtils.post()
                    .url(url)
                    .build()
                    .execute(new ResponseCallback(responseListener));
            return;
        }
        // A null or empty key stops the request and reports onError, so responseListener must not
        // be null here.
        // reject the request if any parameter has an empty key
        for (Map.Entry<String, String> entry : urlPostfix.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.isEmpty(key)) {
                responseListener.onError("参数key:" + key + "未传");
                return;
            }
        }
        // If method is null, neither branch runs and no request is sent, so the listener is never
        // called.
        if (HttpMethod.POST == method) {
            OkHttpUtils.post()
                    .url(url)
                    .params(urlPostfix)
                    .build()
                    .execute(new ResponseCallback(responseListener));
        } else if (HttpMethod.GET == method) {
            String urlpath = getUrl(url, urlPostfix);
            OkHttpUtils.get()
                    .url(urlpath)
                    .build()
                    .execute(new ResponseCallback(responseListener));
        }
        Log.i("test", "请求地址：" + method + "====" + getUrl(url, urlPostfix));
    }

    /**
     * Builds url?k1=v1&k2=v2 with keys and values URL-encoded. For example, {a=1, b=2}
     * gives url?a=1&b=2, in the map's iteration order. A null or empty map returns url unchanged.
     */
    private String getUrl(String url, Map<String, String> urlPostfix) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url);
        if (urlPostfix != null && urlPostfix.size() != 0) {
            stringBuilder.append("?");
            for (Map.Entry<String, String> entry : urlPostfix.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Uri.encode percent-encodes each key and value, so reserved characters cannot
                // break the query; for example, the value "a b" becomes a%20b.
                stringBuilder.append(Uri.encode(key)).append("=").append(Uri.encode(value)).append("&");
            }
            // Drops the trailing & after the last pair. This runs only when at least one pair was
            // appended, so a trailing & is always present.
            stringBuilder.deleteCharAt(stringBuilder.lastIndexOf("&"));
        }
        return stringBuilder.toString();
    }


    /**
     * A null parameter map becomes an empty map, so params() always receives a map. The mediaType
     * and file map are passed to files() unchanged.
     */
    public void postFile(String url, Map<String, String> urlPostfix, String mediaType, Map<String, File> fileMap, ResponseListener responseListener) {
        Map<String, String> map;
        if (urlPostfix == null) {
            map = new HashMap<>();
        } else {
            map = urlPostfix;
        }
        OkHttpUtils.post()
                .url(url)
                .params(map)
                .files(mediaType, fileMap)
                .build()
                .execute(new ResponseCallback(responseListener));
    }
}

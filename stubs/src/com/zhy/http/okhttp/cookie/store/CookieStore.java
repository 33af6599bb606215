// Stand-in for okhttputils (com.zhy.http.okhttp.cookie.store): where a CookieJarImpl keeps its cookies.
package com.zhy.http.okhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {
    void add(HttpUrl url, List<Cookie> cookies);

    /**
     * The unexpired cookies that match url.
     */
    List<Cookie> get(HttpUrl url);
}

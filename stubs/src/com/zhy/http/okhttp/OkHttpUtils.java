// Stand-in for okhttputils (com.zhy.http.okhttp): builds form POSTs and GETs and runs them on one shared OkHttpClient.
package com.zhy.http.okhttp;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient client;

    /**
     * The client every later request runs on.
     */
    public static synchronized void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}

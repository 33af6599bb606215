// Stand-in for NoHttp (com.yanzhenjie.nohttp): the status code and headers of an OkHttp response.
package com.yanzhenjie.nohttp;

public class Headers {
    private final int responseCode;
    private final okhttp3.Headers headers;

    public Headers(int responseCode, okhttp3.Headers headers) {
        this.responseCode = responseCode;
        this.headers = headers;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * The first value of the named header, or null when the response has none.
     */
    public String getValue(String name) {
        return headers.get(name);
    }
}

// Stand-in for NoHttp (com.yanzhenjie.nohttp): the status code of an OkHttp response.
package com.yanzhenjie.nohttp;

public class Headers {
    private final int responseCode;

    public Headers(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}

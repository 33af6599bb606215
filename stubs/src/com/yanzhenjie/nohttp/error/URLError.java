// Stand-in for NoHttp (com.yanzhenjie.nohttp.error): the failure reported when a request's URL cannot be parsed.
package com.yanzhenjie.nohttp.error;

public class URLError extends Exception {

    public URLError(String message) {
        super(message);
    }
}

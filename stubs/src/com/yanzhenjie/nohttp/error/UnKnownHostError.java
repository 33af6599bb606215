// Stand-in for NoHttp (com.yanzhenjie.nohttp.error): an OkHttp call whose host did not resolve (UnknownHostException).
package com.yanzhenjie.nohttp.error;

public class UnKnownHostError extends Exception {

    public UnKnownHostError(String message, Throwable cause) {
        super(message, cause);
    }
}

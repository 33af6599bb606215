// Stand-in for NoHttp (com.yanzhenjie.nohttp.error): an OkHttp call that timed out (SocketTimeoutException).
package com.yanzhenjie.nohttp.error;

public class TimeoutError extends Exception {

    public TimeoutError(String message, Throwable cause) {
        super(message, cause);
    }
}

// Stand-in for NoHttp (com.yanzhenjie.nohttp.error): a failed OkHttp call (IOException).
package com.yanzhenjie.nohttp.error;

public class NetworkError extends Exception {

    public NetworkError(String message, Throwable cause) {
        super(message, cause);
    }
}

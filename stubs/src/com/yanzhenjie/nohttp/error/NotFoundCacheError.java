// Stand-in for NoHttp (com.yanzhenjie.nohttp.error): a missing cache entry; this stand-in keeps no cache, so it never occurs.
package com.yanzhenjie.nohttp.error;

public class NotFoundCacheError extends Exception {
}

// Stand-in for NoHttp (com.yanzhenjie.nohttp): the HTTP method of a request; the app sends only POSTs.
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    POST
}

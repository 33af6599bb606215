// Stand-in for NoHttp (com.yanzhenjie.nohttp.rest): the base of the app's own requests, which parse the response themselves.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

public abstract class RestRequest<T> extends Request<T> {

    /**
     * method can only be POST.
     */
    public RestRequest(String url, RequestMethod method) {
        super(url);
    }

    @Override
    public abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception;
}

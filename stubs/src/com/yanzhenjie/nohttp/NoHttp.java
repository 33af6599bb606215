// Stand-in for NoHttp (com.yanzhenjie.nohttp): creates request queues that run their requests over OkHttp.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.RequestQueue;

public class NoHttp {

    /**
     * A queue that runs at most threadPoolSize requests at the same time.
     */
    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize);
    }
}

// Stand-in for NoHttp (com.yanzhenjie.nohttp): upload progress callbacks of a binary, called on the main thread.
package com.yanzhenjie.nohttp;

public interface OnUploadListener {
    void onStart(int what);

    void onCancel(int what);

    /**
     * progress is the share already sent, 0 to 100.
     */
    void onProgress(int what, int progress);

    void onFinish(int what);

    void onError(int what, Exception exception);
}

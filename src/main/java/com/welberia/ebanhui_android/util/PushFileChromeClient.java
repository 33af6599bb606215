package com.welberia.ebanhui_android.util;

import android.webkit.WebChromeClient;

/**
 * 网页上传文件的请求码（系统 WebView 版）。直播页用这两个请求码把文件选择的结果交给 PushFileX5ChromeClient。
 */
public class PushFileChromeClient extends WebChromeClient {

    /** Android 5.0 以前（openFileChooser）的请求码 */
    public static final int FILECHOOSER_RESULTCODE = 1;
    /** Android 5.0 及以后（onShowFileChooser）的请求码 */
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
}

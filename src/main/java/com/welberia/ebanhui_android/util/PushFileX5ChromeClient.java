/*
 * Both chooser callbacks store the page's callback and start an activity for result with one of
 * two request codes; the hosting activity must route onActivityResult to the mUploadMessage method
 * matching that code. A new request overwrites any stored callback, and each delivery sends the
 * picked Uri or null and then clears the field, so a stored callback is answered at most once.
 */
package com.welberia.ebanhui_android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 网页上传文件（X5 WebView）：网页要选文件时打开文件选择，
 * 选好后由 Activity 的 onActivityResult 按请求码交回 mUploadMessage / mUploadMessageForAndroid5（取消时交 null）。
 */
public class PushFileX5ChromeClient extends WebChromeClient {

    /**
     * Same values as PushFileChromeClient, so an activity can compare request codes against either
     * class.
     */
    public static final int FILECHOOSER_RESULTCODE = PushFileChromeClient.FILECHOOSER_RESULTCODE;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = PushFileChromeClient.FILECHOOSER_RESULTCODE_FOR_ANDROID_5;

    private final Activity mActivity;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;

    public PushFileX5ChromeClient(Activity activity) {
        mActivity = activity;
    }

    //Android 5.0 以前
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        mActivity.startActivityForResult(intent, FILECHOOSER_RESULTCODE);
    }

    //Android 5.0 及以后：网页内核给出选择文件的 Intent
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mUploadMessageForAndroid5 = filePathCallback;
        mActivity.startActivityForResult(fileChooserParams.createIntent(), FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
        // Returning true tells the WebView the app will answer filePathCallback itself.
        return true;
    }

    public void mUploadMessage(Intent data, int resultCode) {
        // Does nothing when no pre-5.0 request is pending, so a stray result is ignored.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(chosen(data, resultCode));
            mUploadMessage = null;
        }
    }

    public void mUploadMessageForAndroid5(Intent data, int resultCode) {
        if (mUploadMessageForAndroid5 != null) {
            Uri uri = chosen(data, resultCode);
            // Only the single Uri from getData is passed on; a null from chosen is passed as null,
            // not as an empty array.
            mUploadMessageForAndroid5.onReceiveValue(uri == null ? null : new Uri[]{uri});
            mUploadMessageForAndroid5 = null;
        }
    }

    private static Uri chosen(Intent data, int resultCode) {
        // A result other than RESULT_OK, such as a cancelled pick, or a missing Intent yields
        // null.
        return resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
    }
}

package com.welberia.ebanhui_android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 网页上传文件的选择器（X5 WebView 版）：网页要选文件时打开系统的文件选择，
 * 选好后由 Activity 的 onActivityResult 按请求码交回 mUploadMessage / mUploadMessageForAndroid5。
 * 请求码与 PushFileChromeClient 相同（直播页用 PushFileChromeClient 的请求码判断本类的结果）。
 */
public class PushFileX5ChromeClient extends WebChromeClient {

    public static final int FILECHOOSER_RESULTCODE = PushFileChromeClient.FILECHOOSER_RESULTCODE;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = PushFileChromeClient.FILECHOOSER_RESULTCODE_FOR_ANDROID_5;

    private Activity mActivity;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;

    public PushFileX5ChromeClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        mUploadMessage = uploadMsg;
        mActivity.startActivityForResult(PushFileChromeClient.pickIntent(acceptType, false), FILECHOOSER_RESULTCODE);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (mUploadMessageForAndroid5 != null) {
            mUploadMessageForAndroid5.onReceiveValue(null);
        }
        mUploadMessageForAndroid5 = filePathCallback;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        String acceptType = acceptTypes != null && acceptTypes.length > 0 ? acceptTypes[0] : null;
        boolean multiple = fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
        mActivity.startActivityForResult(PushFileChromeClient.pickIntent(acceptType, multiple), FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
        return true;
    }

    /**
     * 把选中的文件交给网页（取消时交 null）
     */
    public void mUploadMessage(Intent data, int resultCode) {
        if (mUploadMessage == null) {
            return;
        }
        Uri[] uris = PushFileChromeClient.parseUris(data, resultCode);
        mUploadMessage.onReceiveValue(uris == null ? null : uris[0]);
        mUploadMessage = null;
    }

    public void mUploadMessageForAndroid5(Intent data, int resultCode) {
        if (mUploadMessageForAndroid5 == null) {
            return;
        }
        mUploadMessageForAndroid5.onReceiveValue(PushFileChromeClient.parseUris(data, resultCode));
        mUploadMessageForAndroid5 = null;
    }
}

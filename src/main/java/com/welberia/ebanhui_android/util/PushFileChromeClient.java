package com.welberia.ebanhui_android.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页上传文件的选择器（系统 WebView 版）：网页要选文件时打开系统的文件选择，
 * 选好后由 Activity 的 onActivityResult 按请求码交回 mUploadMessage / mUploadMessageForAndroid5。
 */
public class PushFileChromeClient extends WebChromeClient {

    /**
     * Android 5.0 以前（openFileChooser）的请求码
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Android 5.0 及以后（onShowFileChooser）的请求码
     */
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    private Activity mActivity;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;

    public PushFileChromeClient(Activity activity) {
        mActivity = activity;
    }

    //Android 4.1 - 4.3
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        mUploadMessage = uploadMsg;
        mActivity.startActivityForResult(pickIntent(acceptType, false), FILECHOOSER_RESULTCODE);
    }

    //Android 5.0+
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (mUploadMessageForAndroid5 != null) {
            mUploadMessageForAndroid5.onReceiveValue(null);
        }
        mUploadMessageForAndroid5 = filePathCallback;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        String acceptType = acceptTypes != null && acceptTypes.length > 0 ? acceptTypes[0] : null;
        boolean multiple = fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
        mActivity.startActivityForResult(pickIntent(acceptType, multiple), FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
        return true;
    }

    /**
     * 把选中的文件交给网页（取消时交 null）
     */
    public void mUploadMessage(Intent data, int resultCode) {
        if (mUploadMessage == null) {
            return;
        }
        Uri[] uris = parseUris(data, resultCode);
        mUploadMessage.onReceiveValue(uris == null ? null : uris[0]);
        mUploadMessage = null;
    }

    public void mUploadMessageForAndroid5(Intent data, int resultCode) {
        if (mUploadMessageForAndroid5 == null) {
            return;
        }
        mUploadMessageForAndroid5.onReceiveValue(parseUris(data, resultCode));
        mUploadMessageForAndroid5 = null;
    }

    /**
     * 系统文件选择：网页给了类型就按类型选，否则选图片
     */
    static Intent pickIntent(String acceptType, boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "image/*" : acceptType);
        if (multiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        return Intent.createChooser(intent, "选择文件");
    }

    /**
     * 选择结果里的文件；取消或没有选中时为 null
     */
    static Uri[] parseUris(Intent data, int resultCode) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null && clipData.getItemCount() > 0) {
            Uri[] uris = new Uri[clipData.getItemCount()];
            for (int i = 0; i < uris.length; i++) {
                uris[i] = clipData.getItemAt(i).getUri();
            }
            return uris;
        }
        if (data.getData() != null) {
            return new Uri[]{data.getData()};
        }
        return null;
    }
}

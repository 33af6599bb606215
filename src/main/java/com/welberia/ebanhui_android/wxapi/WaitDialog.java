/*
 * A Dialog that loads the wait layout as soon as it is built and ignores touches outside it; the
 * caller chooses the theme.
 */
package com.welberia.ebanhui_android.wxapi;

import android.app.Dialog;
import android.content.Context;

import com.welberia.ebanhui_android.R;

/**
 * 网络请求时显示的等待框
 */
public class WaitDialog extends Dialog {

    public WaitDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_wait);
        setCanceledOnTouchOutside(false);
    }
}

/*
 * The constructor builds a Dialog with the CoreDialog style and the given layout, then keeps both
 * the dialog and its window for subclasses. dismiss closes the dialog only while it is showing, so
 * calling it twice does no harm.
 */
package com.welberia.ebanhui_android.wedigt;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.welberia.ebanhui_android.R;

/**
 * 以指定布局为内容的对话框；子类通过 window 查找布局中的控件
 */
public class DialogBase {
    protected Dialog dialog;
    protected Window window;

    public DialogBase(Context context, int layoutId) {
        dialog = new Dialog(context, R.style.CoreDialog);
        dialog.setContentView(layoutId);
        window = dialog.getWindow();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

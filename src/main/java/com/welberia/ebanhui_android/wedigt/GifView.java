/*
 * A ProgressBar subclass with no behaviour of its own; both constructors go straight to
 * ProgressBar's.
 */
package com.welberia.ebanhui_android.wedigt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 网页加载时的等待动画（转圈），页面用 setVisibility 显示和隐藏。
 */
public class GifView extends ProgressBar {

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A ViewPager subclass that adds no behaviour of its own; both constructors only pass the context,
 * and the inflated attributes, on to ViewPager.
 */
package com.welberia.ebanhui_android.wedigt;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 横屏直播右侧聊天面板用的 ViewPager。
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

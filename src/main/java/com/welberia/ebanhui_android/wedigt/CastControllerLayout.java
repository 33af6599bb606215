/*
 * Vertical, centered LinearLayout with a mostly opaque black background and 16dp padding that
 * inflates layout_cast_controller into itself.
 */
package com.welberia.ebanhui_android.wedigt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.welberia.ebanhui_android.R;

/**
 * 投屏控制面板：投屏时盖在播放器上，显示课程名、投屏状态、进度，以及“重新播放”“退出投屏”。
 * 子控件见 layout_cast_controller，点击由所在的 activity 处理。
 */
public class CastControllerLayout extends LinearLayout {

    public CastControllerLayout(Context context) {
        this(context, null);
    }

    public CastControllerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // #cc000000 is black at alpha 0xcc, about 80% opaque.
        setBackgroundColor(Color.parseColor("#cc000000"));
        // 16dp converted to pixels by truncation, e.g. 42 at density 2.625.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // Passing this as root attaches the inflated views as children of this layout.
        inflate(context, R.layout.layout_cast_controller, this);
    }
}

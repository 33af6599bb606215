/*
 * The same screen as HomeFragment with a different title.
 */
package com.welberia.ebanhui_android.ui;

import android.view.View;

/**
 * 企业网校（property 为 "3"）的主页：与 HomeFragment 相同的课程列表，标题为"企业"。
 */
public class EnterpriseFragment extends HomeFragment {

    @Override
    public void initView(View view) {
        super.initView(view);
        // Must run after super.initView, which sets the title "首页" that this call overwrites.
        setTitle("企业", false, false);
    }
}

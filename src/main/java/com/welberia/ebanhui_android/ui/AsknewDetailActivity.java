/*
 * Web detail page for one question, titled 问答详情.
 */
package com.welberia.ebanhui_android.ui;

/**
 * 从问答列表点进来的问题详情页。
 */
public class AsknewDetailActivity extends AbstractWebDetailActivity {

    @Override
    protected String getPageTitle() {
        return "问答详情";
    }
}

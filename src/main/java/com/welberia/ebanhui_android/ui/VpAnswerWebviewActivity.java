/*
 * Web detail page whose only customization is the title 答疑详情.
 */
package com.welberia.ebanhui_android.ui;

/**
 * 答疑列表点进来的问题详情页。
 */
public class VpAnswerWebviewActivity extends AbstractWebDetailActivity {

    @Override
    protected String getPageTitle() {
        return "答疑详情";
    }
}

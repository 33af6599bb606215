/*
 * Web detail page that differs from its base only by the title 作业.
 */
package com.welberia.ebanhui_android.ui;

/**
 * 作业列表点进来的作业页（做作业、看结果）。
 */
public class VphomeWorkWebviewActivity extends AbstractWebDetailActivity {

    @Override
    protected String getPageTitle() {
        return "作业";
    }
}

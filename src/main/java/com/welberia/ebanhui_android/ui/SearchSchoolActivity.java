/*
 * Shows only a "搜索网校" title and a back arrow; the code adds no search behaviour and sends no
 * request.
 */
package com.welberia.ebanhui_android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;

/**
 * 搜索网校：选择网校界面右上角“+”打开的界面（不带参数），只有标题和返回。
 */
public class SearchSchoolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("搜索网校");
        // The back arrow just finishes, returning to the screen that opened it.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_search_school;
    }
}

/*
 * Connects a ViewPager to a LazyLoadExamsAdapter built on the activity's fragment manager and
 * links a TabLayout to it. The pages and their loading are left to the adapter.
 */
package com.welberia.ebanhui_android.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.adpter.LazyLoadExamsAdapter;

/**
 * 作业：考试列表分为全部、待做、已做、错题本四页，可左右切换。
 */
public class HomeWorkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("作业");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The adapter must be set before setupWithViewPager, because the TabLayout builds its tabs
        // from the adapter's page titles at that point.
        viewPager.setAdapter(new LazyLoadExamsAdapter(this, getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_pager_tabs;
    }
}

/*
 * Hosts an EnterpriseFragment in the layout's fl_container and adds nothing else.
 */
package com.welberia.ebanhui_android.ui;

import android.os.Bundle;

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;

/**
 * 企业网校老师的"授课"：显示企业的课程列表（EnterpriseFragment）。
 */
public class EnterpriseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment by itself, so adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new EnterpriseFragment()).commit();
        }
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_enterprise;
    }
}

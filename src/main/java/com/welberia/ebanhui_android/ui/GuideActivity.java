/*
 * A single button writes the "hasGuide" flag and then starts LoginnActivity.
 */
package com.welberia.ebanhui_android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.util.SharePreUtil;

/**
 * 首次启动的引导页：点"进入"后记下已看过引导，进入登录页
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extends plain Activity rather than BaseActivity, so it sets its own content view.
        setContentView(R.layout.activity_guide);
        findViewById(R.id.bt_guide_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePreUtil.saveData(GuideActivity.this, "hasGuide", true);
                startActivity(new Intent(GuideActivity.this, LoginnActivity.class));
                // Finishing removes the guide from the back stack, so pressing back on the login
                // screen does not return here.
                finish();
            }
        });
    }
}

package com.welberia.ebanhui_android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;

/**
 * 忘记密码：告诉用户如何找回密码，返回登录界面。
 */
public class GetForgetPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("忘记密码");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_get_forget_password;
    }
}

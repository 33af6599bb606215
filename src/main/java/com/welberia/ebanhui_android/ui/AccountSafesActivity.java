/*
 * Account security screen. Each time it resumes, it fetches the user info with the stored JWT,
 * shows the bound email or "未绑定", and keeps the email in a field. Tapping the email row opens
 * ChangePhoneEmailActivity with that email. Returning from there runs onResume again, so a newly
 * bound address appears without a manual refresh.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.util.Constants;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * 帐号安全：显示已绑定的邮箱，点击进入绑定/更换邮箱界面。
 */
public class AccountSafesActivity extends BaseActivity {

    private TextView tvEmail;
    /**
     * Starts empty and is reset to empty instead of null when no email is bound, so the extra
     * passed to ChangePhoneEmailActivity is a string in every case.
     */
    private String email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("帐号安全");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvEmail = (TextView) findViewById(R.id.tv_email);
        findViewById(R.id.ll_bind_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountSafesActivity.this, ChangePhoneEmailActivity.class);
                intent.putExtra("email", email);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Request<String> request = new JavaBeanRequest<>(Constants.URL_PASSPORT_USER_INFO, String.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request(2, request, userinfoHttpListener, true, false);
    }

    private HttpListener<String> userinfoHttpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            JSONObject data = JSON.parseObject(response.get()).getJSONObject("data");
            // A missing data object and a missing or empty email are handled the same way: the
            // field becomes "" and the label shows unbound.
            email = data == null ? null : data.getString("email");
            if (TextUtils.isEmpty(email)) {
                email = "";
                tvEmail.setText("未绑定");
            } else {
                tvEmail.setText(email);
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // On failure the label keeps whatever it showed before.
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };

    @Override
    public int getLayOutId() {
        return R.layout.activity_account_safe;
    }
}

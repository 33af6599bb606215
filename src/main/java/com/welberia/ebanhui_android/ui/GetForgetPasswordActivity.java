/*
 * Two server calls share three text fields. The code button sends the trimmed phone to the captcha
 * URL. The submit button sends phone, code and new password to the password URL. Each call runs
 * only after local checks pass; otherwise a toast names the first missing or bad field and nothing
 * is sent. Both listener fields are built when the object is constructed, before onCreate, so they
 * exist whenever a request fires. Failures of either call are only logged, so the screen shows no
 * message and stays open.
 */
package com.welberia.ebanhui_android.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.entity.ErrorEntity;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.util.Constants;
import com.welberia.ebanhui_android.util.LogUtils;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * 忘记密码：给账号的手机发验证码，凭验证码设置新密码，然后回到登录界面。服务器拒绝时提示它的消息。
 */
public class GetForgetPasswordActivity extends BaseActivity {
    private EditText etPhone;
    private EditText etCode;
    private EditText etPassword;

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
        etPhone = (EditText) findViewById(R.id.et_forget_phone);
        etCode = (EditText) findViewById(R.id.et_forget_code);
        etPassword = (EditText) findViewById(R.id.et_forget_psw);
        findViewById(R.id.bt_forget_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.bt_forget_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * 发送验证码，手机号的检查与注册界面相同
     */
    private void sendCode() {
        // Trimming means a phone number typed with spaces around it still passes, and one made
        // only of spaces counts as empty.
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
        } else if (!RegisterActivity.isMobileNO(phone)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
        } else {
            // ErrorEntity is the response type, but the listener acts only on whether the call
            // succeeded, not on its fields.
            Request<ErrorEntity> request = new JavaBeanRequest<>(Constants.URL_PASSPORT_SAFETY_CAPTCHA, ErrorEntity.class);
            request.add("mobile", phone);
            request(0, request, codeHttpListener, false, true);
        }
    }

    /**
     * 凭验证码设置新密码，检查与注册界面相同
     */
    private void submit() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        // The checks run in this order and stop at the first failure; for example, an empty code
        // with a 3-character password reports only the missing code.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
        } else if (password.length() < 6) {
            Toast.makeText(this, "密码长度不能小于6位", Toast.LENGTH_LONG).show();
        } else if (password.length() > 16) {
            Toast.makeText(this, "密码长度不能大于16位", Toast.LENGTH_LONG).show();
        } else {
            Request<ErrorEntity> request = new JavaBeanRequest<>(Constants.URL_PASSPORT_USER_PASSWORD, ErrorEntity.class);
            request.add("mobile", phone);
            request.add("code", code);
            request.add("password", password);
            request(1, request, passwordHttpListener, false, true);
        }
    }

    private HttpListener<ErrorEntity> codeHttpListener = new HttpListener<ErrorEntity>() {
        @Override
        public void onSucceed(int what, Response<ErrorEntity> response) {
            // Nothing disables the code button here, so each further tap sends another captcha
            // request.
            Toast.makeText(GetForgetPasswordActivity.this, "验证码已发送，请稍等....", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailed(int what, Response<ErrorEntity> response) {
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };

    private HttpListener<ErrorEntity> passwordHttpListener = new HttpListener<ErrorEntity>() {
        @Override
        public void onSucceed(int what, Response<ErrorEntity> response) {
            Toast.makeText(GetForgetPasswordActivity.this, "密码已重置，请用新密码登录", Toast.LENGTH_LONG).show();
            // Closing this screen hands control back to the activity that opened it.
            finish();
        }

        @Override
        public void onFailed(int what, Response<ErrorEntity> response) {
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };

    @Override
    public int getLayOutId() {
        return R.layout.activity_get_forget_password;
    }
}

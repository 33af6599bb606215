/*
 * The submit button sends the trimmed text as "content", with the stored JWT as the authorization
 * header. A successful reply shows a thank-you toast and closes the screen. Empty input is stopped
 * locally with a toast. A failed request is only logged, and the screen stays open with the text
 * still in the field.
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
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.ErrorEntity;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.util.Constants;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * 意见反馈：把用户写的意见提交到 Feedback/add。
 */
public class SuggestionActivity extends BaseActivity {

    private EditText etSuggestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("意见反馈");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etSuggestion = (EditText) findViewById(R.id.et_suggestion);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String content = etSuggestion.getText().toString().trim();
        // Text made only of spaces trims to empty and is rejected here without a request.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        Request<ErrorEntity> request = new JavaBeanRequest<>(Constants.URL_PASSPORT_FEEDBACK_ADD, ErrorEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        // The trimmed text is sent, so leading and trailing blank lines are dropped.
        request.add("content", content);
        request(0, request, feedbackHttpListener, false, true);
    }

    private HttpListener<ErrorEntity> feedbackHttpListener = new HttpListener<ErrorEntity>() {
        @Override
        public void onSucceed(int what, Response<ErrorEntity> response) {
            Toast.makeText(SuggestionActivity.this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
            // Finishing here means the thank-you toast is shown over the previous screen.
            finish();
        }

        @Override
        public void onFailed(int what, Response<ErrorEntity> response) {
            // Only the exception message is logged; the user gets no notice and can submit again.
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };

    @Override
    public int getLayOutId() {
        return R.layout.activity_suggestion;
    }
}

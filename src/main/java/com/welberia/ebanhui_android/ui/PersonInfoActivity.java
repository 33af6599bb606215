/*
 * onCreate requests the user's info with the stored JWT and fills the photo, name field and
 * username label from the reply. The save button sends the trimmed name to the update URL with the
 * same header. A successful save only shows a toast and sets RESULT_OK; the screen stays open, and
 * the result reaches the caller when the user leaves. Both listeners are fields built at
 * construction, so they exist before onCreate sends the first request. Failures are only logged.
 */
package com.welberia.ebanhui_android.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.ErrorEntity;
import com.welberia.ebanhui_android.entity.UserInfoEntity;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.util.Constants;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * 个人信息：显示头像、姓名和帐号，可修改姓名；修改成功后返回 RESULT_OK，"我的"页重新获取信息。
 */
public class PersonInfoActivity extends BaseActivity {

    private ImageView ivPhoto;
    private EditText etRealname;
    private TextView tvUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("个人信息");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        etRealname = (EditText) findViewById(R.id.et_realname);
        tvUsername = (TextView) findViewById(R.id.tv_username);
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // If the user taps save before this reply arrives, the name field may still be empty, and
        // save rejects it.
        Request<UserInfoEntity> request = new JavaBeanRequest<>(Constants.URL_PASSPORT_USER_INFO, UserInfoEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request(2, request, userinfoHttpListener, true, true);
    }

    private void save() {
        String realname = etRealname.getText().toString().trim();
        // A name made only of spaces trims to empty and is rejected without a request.
        if (TextUtils.isEmpty(realname)) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        Request<ErrorEntity> request = new JavaBeanRequest<>(Constants.URL_PASSPORT_USER_UPDATE, ErrorEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request.add("realname", realname);
        request(3, request, updateHttpListener, false, true);
    }

    private HttpListener<UserInfoEntity> userinfoHttpListener = new HttpListener<UserInfoEntity>() {
        @Override
        public void onSucceed(int what, Response<UserInfoEntity> response) {
            UserInfoEntity.DataBean data = response.get().getData();
            // Overwrites whatever the user has typed if this reply arrives after editing began.
            etRealname.setText(data.getRealname());
            tvUsername.setText(data.getUsername());
            // The placeholder shows while the face image loads; dontAnimate turns off Glide's
            // fade, so the image appears at once.
            Glide.with(PersonInfoActivity.this).load(data.getFace())
                    .placeholder(R.drawable.default_portrait_icon).dontAnimate().into(ivPhoto);
        }

        @Override
        public void onFailed(int what, Response<UserInfoEntity> response) {
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };

    private HttpListener<ErrorEntity> updateHttpListener = new HttpListener<ErrorEntity>() {
        @Override
        public void onSucceed(int what, Response<ErrorEntity> response) {
            Toast.makeText(PersonInfoActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
            // setResult does not close the screen, so the user can keep editing. Once set, the
            // result stays RESULT_OK even if a later save fails.
            setResult(RESULT_OK);
        }

        @Override
        public void onFailed(int what, Response<ErrorEntity> response) {
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };

    @Override
    public int getLayOutId() {
        return R.layout.activity_person_info;
    }
}

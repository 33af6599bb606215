/*
 * Lets the user bind or change an account email. With a non-empty "email" extra it shows the
 * current address and a change button, otherwise the entry form. Saving checks the format,
 * disables the button and posts the address with the stored JWT. On ret 200 it shows the sent tip
 * for two seconds before the button works again; otherwise it shows the server message. Each
 * result path restores the button's clickable state, which keeps a second send from starting while
 * one is pending.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.ErrorEntity;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.util.Utils;
import com.githang.statusbar.StatusBarCompat;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 绑定邮箱
 */
public class ChangePhoneEmailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_page_back;
    private TextView tv_phone_nunber;
    private TextView iv_change_phone;
    private LinearLayout ll_change_phone_container;
    private LinearLayout ll_save_phone_container;
    private EditText et_yourself_phone;
    private TextView btn_save_phone;
    @InjectView(R.id.tv_down_com_tip)
    TextView tv_down_com_tip; //邮件已发送，请注意查收！
    @InjectView(R.id.tv_save_phone_tip)
    TextView tv_save_phone_tip; //邮件提示



    /**
     * Only ret 200 counts as success; any other ret is treated as an error whose message is shown
     * to the user.
     */
    private HttpListener<ErrorEntity> savePhoneNumberHttpListener = new HttpListener<ErrorEntity>() {
        @Override
        public void onSucceed(int what, Response<ErrorEntity> response) {
            LogUtils.e("onSucceed: " + response.get().getMsg());
            ErrorEntity errorEntity = response.get();
            if (errorEntity.getRet() == 200) {
                btn_save_phone.setText("重新发送验证邮件");
                // The background switches to the normal drawable while the sent tip is visible,
                // and is restored below.
                btn_save_phone.setBackground(getResources().getDrawable(R.drawable.login_button_bg_nor));
                tv_down_com_tip.setVisibility(View.VISIBLE);
                // After 2000 ms on the main thread, the tip is hidden, the pressed background is
                // restored and the button is re-enabled.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_down_com_tip.setVisibility(View.GONE);
                        btn_save_phone.setBackground(getResources().getDrawable(R.drawable.login_button_press_bg));
                        btn_save_phone.setClickable(true);
                    }
                }, 2000);

            } else {
                // The button is re-enabled at once so the user can correct the address and retry.
                Toast.makeText(ChangePhoneEmailActivity.this, response.get().getMsg(), Toast.LENGTH_LONG).show();
                btn_save_phone.setClickable(true);
            }

        }

        @Override
        public void onFailed(int what, Response<ErrorEntity> response) {
            // A transport failure re-enables the button but only logs, with no message to the
            // user.
            btn_save_phone.setClickable(true);
            LogUtils.e("onFailed: " + response.getException().getMessage());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews must run before the listeners are attached, since it is what assigns the view
        // fields.
        findViews();
        iv_page_back.setOnClickListener(this);
        iv_change_phone.setOnClickListener(this);
        btn_save_phone.setOnClickListener(this);
        // The entry form is the default; a non-empty email extra switches to the current-address
        // panel below.
        ll_change_phone_container.setVisibility(View.GONE);
        ll_save_phone_container.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        if (intent != null) {
            String email = intent.getStringExtra("email");
            if (!TextUtils.isEmpty(email)) {
                tv_phone_nunber.setText(email);
                ll_change_phone_container.setVisibility(View.VISIBLE);
                ll_save_phone_container.setVisibility(View.GONE);
                iv_change_phone.setText("更换邮箱");
                tv_save_phone_tip.setText("绑定邮箱后，下次登录可使用新邮箱登录");
            }
        }
        if (!Utils.isPad(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
            }
        }
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_change_phone_email;
    }

    private void findViews() {
        iv_page_back = (ImageView) findViewById(R.id.iv_page_back);
        tv_phone_nunber = (TextView) findViewById(R.id.tv_phone_nunber);
        iv_change_phone = (TextView) findViewById(R.id.iv_change_phone);
        ll_change_phone_container = (LinearLayout) findViewById(R.id.ll_change_phone_container);
        ll_save_phone_container = (LinearLayout) findViewById(R.id.ll_save_phone_container);
        et_yourself_phone = (EditText) findViewById(R.id.et_yourself_phone);
        btn_save_phone = (TextView) findViewById(R.id.btn_save_phone);
    }


    @Override
    public void onClick(View v) {
        // The change button only swaps panels, and the save button sends the request.
        switch (v.getId()) {
            case R.id.iv_page_back:
                finish();
                break;
            case R.id.iv_change_phone:
                ll_change_phone_container.setVisibility(View.GONE);
                ll_save_phone_container.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_save_phone:
                String email = et_yourself_phone.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_LONG).show();
                } else if (!isEmail(email)) {
                    Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_LONG).show();
                } else {
                    // The button is disabled before the request goes out, so repeated taps cannot
                    // send twice.
                    btn_save_phone.setClickable(false);
                    savePhoneNumber(email);
                }
                break;
        }

    }

    private void savePhoneNumber(String email) {
        Request<ErrorEntity> request = new JavaBeanRequest<>("https://api.edu-portal.example/Safety/mail", ErrorEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request.add("email", email);
        // The read and connect timeouts are both 10000 ms; the what code 2 is passed through to
        // the listener.
        request.setReadTimeout(10000);
        request.setConnectTimeout(10000);
        request(2, request, savePhoneNumberHttpListener, false, true);
    }



    public boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

}

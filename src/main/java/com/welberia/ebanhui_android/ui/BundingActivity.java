/*
 * Links a third-party sign-in to an existing account, then logs in and picks a school before
 * opening Main2Activity. bundle() checks the typed credentials and, only when a callback bean
 * arrived in the "callBackBean" extra, posts them with the third-party profile to the register
 * endpoint. Status 0 starts a login whose listener stores the credentials, JWT and uid, then
 * fetches the classroom list. A single entry is selected automatically; several hand off to
 * ReSelectRoomActivity. The select listener checks expiry, saves role-specific preferences and the
 * new JWT, then opens Main2Activity. Each step starts only from the previous step's success
 * callback.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.bean.ThirdPlatformCallBackBean;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.ClassroomListEntity;
import com.welberia.ebanhui_android.entity.ClassroomSelectEntity;
import com.welberia.ebanhui_android.entity.LoginEntity;
import com.welberia.ebanhui_android.interf.OnMyclickListener;
import com.welberia.ebanhui_android.net.HttpMethod;
import com.welberia.ebanhui_android.net.ResponseListener;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.util.DialogUtil;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.util.Utils;
import com.githang.statusbar.StatusBarCompat;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BundingActivity extends BaseActivity {
    @InjectView(R.id.et_bundle_user)
    EditText etBundleUser;
    @InjectView(R.id.et_bundle_password)
    EditText etBundlePassword;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.iv_back)
    ImageView ivBack;

    /**
     * Read from the intent in onCreate and may stay null; bundle() then checks the inputs but
     * sends nothing and shows no message.
     */
    private ThirdPlatformCallBackBean thirdPlatformCallBackBean;
    /**
     * Assigned in onCreate from DialogUtil.getInstance(); showOverdueDialog depends on it being
     * set.
     */
    private DialogUtil dialogUtil;
// 只有一个学校时   该对象中装有该学校的相关信息
    private ClassroomListEntity.DataBean onlyOneSchollClassroom;

    @OnClick(R.id.bt_bundle)
    public void bundle() {
        // The text is taken as typed here and sent untrimmed to the register call, while the later
        // login request re-reads both fields and trims them.
        String userName = etBundleUser.getText().toString();
        String passWord = etBundlePassword.getText().toString();
        // Only emptiness is checked, so a value of spaces alone passes on to the request.
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(passWord)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (thirdPlatformCallBackBean != null) {

            Map<String, String> params = new HashMap<>();
            params.put("create", "0");
            params.put("openid", thirdPlatformCallBackBean.getOpenid()); //openid
            LogUtils.i("openid" + thirdPlatformCallBackBean.getOpenid());
            params.put("type", thirdPlatformCallBackBean.getType()); //第三方平台，qq qq   wx 微信
            LogUtils.i("type" + thirdPlatformCallBackBean.getType());
            params.put("sex", thirdPlatformCallBackBean.getSex()); //性别
            LogUtils.i("sex" + thirdPlatformCallBackBean.getSex());
            params.put("face", thirdPlatformCallBackBean.getFace()); //微信头像
            LogUtils.i("face" + thirdPlatformCallBackBean.getFace());
            params.put("nickname", thirdPlatformCallBackBean.getNickname()); //昵称
            LogUtils.i("nickname" + thirdPlatformCallBackBean.getNickname());
            params.put("version", "2");
            // The unionid is added only for the "wx" type and is taken from getId().
            if ("wx".equals(thirdPlatformCallBackBean.getType())) {
                params.put("unionid", thirdPlatformCallBackBean.getId()); //唯一标识
                LogUtils.i("unionid" + thirdPlatformCallBackBean.getId());
            }

            params.put("username", userName); //用户名
            params.put("password", passWord); //密码

            // The response is parsed by hand. Status 0 goes on to log in, status 1 means the
            // account is already linked, and any other status is ignored silently. A malformed
            // body raises a JSONException out of onResponse.
            sendRequest(HttpMethod.POST, "https://i.edu-portal.example/otherlogin/register", params, new ResponseListener() {
                @Override
                public void onResponse(String response) throws JSONException, ParseException {
                    LogUtils.i("绑定" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        // The login re-reads both fields when the response arrives, so edits made
                        // while the register call was pending are what get sent.
                        Request<LoginEntity> request = new JavaBeanRequest<>("https://api.edu-portal.example/Passport/login", LoginEntity.class);
                        request.add("username", etBundleUser.getText().toString().trim());
                        request.add("password", etBundlePassword.getText().toString().trim());
                        request(0, request, LoginHttpListener, false, true);
                    } else if (status == 1) {
                        Toast.makeText(BundingActivity.this, "该账号已关联，请输入其他账号", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError(String error) {
                    Toast.makeText(BundingActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Stores the username, password, JWT and uid, then hands key and groupid on. The JWT saved
     * here must be in preferences before toSelectRoomOrMainActivity runs, because that method
     * reads it back for the classroom list header.
     */
    private HttpListener<LoginEntity> LoginHttpListener = new HttpListener<LoginEntity>() {
        @Override
        public void onSucceed(int what, Response<LoginEntity> response) {
            // getData() is dereferenced without a null check.
            LoginEntity loginEntity = response.get();
            LogUtils.w("  ** login response received");
            SharePreUtil.saveData(BundingActivity.this, AppConstance.USER_NAME, etBundleUser.getText().toString().trim());
            SharePreUtil.saveData(BundingActivity.this, AppConstance.USER_PSW, etBundlePassword.getText().toString().trim());
            SharePreUtil.saveData(BundingActivity.this, AppConstance.JWT, loginEntity.getData().getJwt());
            SharePreUtil.saveData(BundingActivity.this, AppConstance.UID, loginEntity.getData().getUid());
            String key = loginEntity.getData().getKey();
            String groupid = loginEntity.getData().getGroupid();

            LogUtils.w("  ** jwt saved");

            toSelectRoomOrMainActivity(key, groupid);
        }

        @Override
        public void onFailed(int what, Response<LoginEntity> response) {
            // A failed login is only logged; the user sees no message and can tap the button
            // again.
            LogUtils.w("onFailed: " + response.getException().getMessage());

        }
    };


    /**
     * Persists key and groupid first, because the select listener later reads GROUPID back from
     * preferences to decide the role.
     */
    private void toSelectRoomOrMainActivity(String key, String groupid) {
        SharePreUtil.saveData(this, AppConstance.KEY, key);
        SharePreUtil.saveData(this, AppConstance.GROUPID, groupid);
        Request<ClassroomListEntity> request = new JavaBeanRequest<>("https://api.edu-portal.example/Classroom/list", ClassroomListEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        // The what code 3 is passed through to the listener's callbacks unchanged.
        request(3, request, classroomListHttpListener, true, false);
    }

    private HttpListener<ClassroomListEntity> classroomListHttpListener = new HttpListener<ClassroomListEntity>() {
        @Override
        public void onSucceed(int what, Response<ClassroomListEntity> response) {
            // The list size picks the branch. With 0 entries a network toast is shown. With 1 the
            // school is selected automatically. With 2 or more ReSelectRoomActivity opens, and
            // this activity is not finished.
            List<ClassroomListEntity.DataBean> dataBeanList = response.get().getData();
            if (dataBeanList.size()>0)
            {
                if (dataBeanList.size() == 1) {
                    onlyOneSchollClassroom = dataBeanList.get(0);
                    // The school name is saved before the select request, so it stays saved even
                    // if the select later fails.
                    LogUtils.w(" --rid: " + onlyOneSchollClassroom.getCrid());
                    SharePreUtil.saveData(BundingActivity.this, AppConstance.SCHOOL_NAME,
                            onlyOneSchollClassroom.getCrname());

                    Request<ClassroomSelectEntity> request = new JavaBeanRequest<>("http://api.edu-portal.example/Classroom/select", ClassroomSelectEntity.class);
                    request.addHeader("authorization", (String) SharePreUtil.getData(BundingActivity.this, AppConstance.JWT, ""));
                    // The select request is tied to the one school by its crid.
                    request.add("crid", onlyOneSchollClassroom.getCrid()); //学校id

                    request(10, request, classroomSelectHttpListener, true, false);
                } else {
                    LogUtils.w("  -- intent to SelectRoomActivity  ");
                    Intent intent = new Intent(BundingActivity.this, ReSelectRoomActivity.class);
                    startActivity(intent);
                }

            }else {
                Toast.makeText(BundingActivity.this, "网络加载异常", Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onFailed(int what, Response<ClassroomListEntity> response) {
            LogUtils.w("onFailed: " + response.getException().getMessage());

        }
    };

    private HttpListener<ClassroomSelectEntity> classroomSelectHttpListener = new HttpListener<ClassroomSelectEntity>() {
        @Override
        public void onSucceed(int what, Response<ClassroomSelectEntity> response) {
            // getData() and getRoomInfo() are dereferenced without null checks.
            ClassroomSelectEntity.DataBean data = response.get().getData();
            String enddate = data.getRoomInfo().getEnddate();
            // If enddate is not numeric, parsing fails and longTime stays 0, which is below any
            // current time, so the account is treated as expired.
            long longTime = 0;
            try {
                longTime = Long.parseLong(enddate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The current time is converted from milliseconds to seconds to match enddate's unit.
            // For example, 1,500,000 ms becomes 1,500 s. An enddate of 1,400 is then past and
            // shows the overdue dialog.
            long currentTimeMillis = System.currentTimeMillis() / 1000;
            if (longTime < currentTimeMillis) {
                showOverdueDialog();
            } else {
                // Any groupid other than the student or teacher strings skips the role-specific
                // keys but still gets the domain, JWT and hasLogin saved below.
                String groupid = (String) SharePreUtil.getData(BundingActivity.this, AppConstance.GROUPID, "");
                if (getResources().getString(R.string.student).equals(groupid)) {
                    SharePreUtil.saveData(BundingActivity.this, "studentRid", data.getRoomInfo().getCrid());
                    SharePreUtil.saveData(BundingActivity.this, "hasStudentSelect", true);
                } else if (getResources().getString(R.string.teacher).equals(groupid)) {
                    SharePreUtil.saveData(BundingActivity.this, "teacherRid", data.getRoomInfo().getCrid());
                    // A null template is stored as an empty string.
                    String template = onlyOneSchollClassroom.getTemplate() == null ? "" : onlyOneSchollClassroom.getTemplate();
                    LogUtils.w("    --teplate: " + template);
                    SharePreUtil.saveData(BundingActivity.this, "template", template); // 全局保存
                    SharePreUtil.saveData(BundingActivity.this, "isschool", data.getRoomInfo().getIsschool());
                    SharePreUtil.saveData(BundingActivity.this, "hasTeacherSelect", true);
                    SharePreUtil.saveData(BundingActivity.this, "property", data.getRoomInfo().getProperty());
                }
                SharePreUtil.saveData(BundingActivity.this, AppConstance.DO_MAIN, data.getRoomInfo().getDomain());
                // This overwrites the JWT saved at login with the one returned by the select call.
                SharePreUtil.saveData(BundingActivity.this, AppConstance.JWT, data.getJwt());
                SharePreUtil.saveData(BundingActivity.this, "hasLogin", true);

                startActivity(new Intent(BundingActivity.this, Main2Activity.class));
                // Finishing removes the bind screen, so Back from Main2Activity does not return
                // here.
                finish();
            }
        }

        @Override
        public void onFailed(int what, Response<ClassroomSelectEntity> response) {
            LogUtils.w("  ** onFailed: " + response.getException().getMessage());
        }
    };

    /**
     * Confirming dismisses the dialog and cancelling does nothing. Either way the user stays on
     * this screen with the login data already saved.
     */
    private void showOverdueDialog() {
        dialogUtil.showDialog(this, "", "", "OverDue", new OnMyclickListener() {

            @Override
            public void ok() {
                dialogUtil.dismiss();
            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_bundle;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            thirdPlatformCallBackBean = (ThirdPlatformCallBackBean) intent.getSerializableExtra("callBackBean");
        }
        initView();
        // The status bar colour is set only on non-pad devices running Lollipop or later.
        if (!Utils.isPad(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
            }
        }
        // The username field gets an email-address keyboard variant on top of plain text.
        etBundleUser.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        dialogUtil = DialogUtil.getInstance();
    }

    private void initView() {
        tvTitle.setText("绑定");
        ivBack.setVisibility(View.VISIBLE);
        // The back icon only finishes the activity; nothing stored so far is undone.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

/*
 * Signs a user in, either by name and password or through an OAuth step with the QQ, WEIXIN or
 * SINA platforms via UMShareAPI, and then settles which classroom the session uses. Both paths end
 * by storing a JWT in SharePreUtil and calling toSelectRoomOrMainActivity, which fetches the
 * classroom list with that JWT. A single classroom is selected automatically and leads to
 * Main2Activity unless its end date has passed, while several classrooms open
 * ReSelectRoomActivity. The password path takes its JWT straight from the login response; the
 * third-party path first posts the platform id, then trades the returned key for a JWT. The
 * callbacks pass state through fields and preferences, so each value must be written before the
 * next request's callback reads it.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welberia.ebanhui_android.AppManager;
import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.bean.LoginResponseBean;
import com.welberia.ebanhui_android.bean.NetSchoolBean;
import com.welberia.ebanhui_android.bean.ThirdPlatformCallBackBean;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.ClassroomListEntity;
import com.welberia.ebanhui_android.entity.ClassroomSelectEntity;
import com.welberia.ebanhui_android.entity.Key2jwtEntity;
import com.welberia.ebanhui_android.entity.LoginEntity;
import com.welberia.ebanhui_android.interf.OnMyclickListener;
import com.welberia.ebanhui_android.net.HttpMethod;
import com.welberia.ebanhui_android.net.ResponseListener;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.util.DialogUtil;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText etLoginName;
    private EditText etLoginPsw;
    private Button btRegister;
    private ArrayList<NetSchoolBean> netSchoolBeanList = new ArrayList<>();
    private Button btLogin;
    /**
     * Fetched in onCreate and shared by the relogin and overdue dialogs, which both close through
     * its dismiss method.
     */
    private DialogUtil dialogUtil;
    private TextView tvForgretPassword;
    /**
     * Set only when the classroom list has exactly one entry; the select callback's teacher branch
     * reads its template, which works because the select request is sent right after this field is
     * assigned.
     */
    private ClassroomListEntity.DataBean onlyOneSchollClassroom;
    /**
     * Trimmed text captured at click time; it is saved to preferences only once the login request
     * succeeds.
     */
    private String name;
    private String psw;
    /**
     * Filled by jumpTomainPage from the third-party login JSON; the key2jwt callback reads its
     * group id and key, so it must be set before that request is sent.
     */
    private LoginResponseBean loginRespEntity;

    @Override
    public int getLayOutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initListener calls setOnClickListener on the views it
        // looks up and would otherwise meet null fields.
        initView();

        initListener();
        LogUtils.i("----onCreate----");
        // Must be assigned before the intent check below, since showReloginDialog uses it at once.
        dialogUtil = DialogUtil.getInstance();

        //密码已修改时提示重新登录
        Intent intent = getIntent();
        if (intent != null) {
            String passwordChanged = intent.getStringExtra("passwordChanged");
            // Calling equals on the literal copes with a missing extra, where getStringExtra gives
            // null and no dialog is shown.
            if ("changed".equals(passwordChanged)) {
                showReloginDialog();
            }
        }
    }

    /**
     * 显示重新登录对话框
     */
    private void showReloginDialog() {
        // The dialog inflates relogin_dialog, and its bt_sure view is the only control given a
        // handler here.
        TextView tvSureButton = (TextView) dialogUtil.createDialog(this, R.layout.relogin_dialog).findViewById(R.id.bt_sure);
        tvSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.dismiss();
                //清除标记
                SharePreUtil.saveData(LoginActivity.this, "hasTeacherSelect", false);
                SharePreUtil.saveData(LoginActivity.this, "hasStudentSelect", false);
            }
        });
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        btLogin.setOnClickListener(this);
        btRegister.setOnClickListener(this);
        tvForgretPassword.setOnClickListener(this);
    }


    private void initView() {
        etLoginName = (EditText) findViewById(R.id.et_login_name);
        etLoginName.setFocusable(true);
        etLoginPsw = (EditText) findViewById(R.id.et_login_psw);
        btRegister = (Button) findViewById(R.id.button_register);
        btLogin = (Button) findViewById(R.id.bt_login);
        tvForgretPassword = (TextView) findViewById(R.id.tv_forget_password);
    }

    /**
     * 判断教室数量,再决定跳转到选择教室还是首页
     */
    private HttpListener<ClassroomListEntity> classroomListHttpListener = new HttpListener<ClassroomListEntity>() {
        @Override
        public void onSucceed(int what, Response<ClassroomListEntity> response) {
            // An empty list shows a network error toast and keeps the user here; one entry is
            // selected automatically; more than one opens the picker screen.
            List<ClassroomListEntity.DataBean> dataBeanList = response.get().getData();
            if (dataBeanList.size() > 0) {
                if (dataBeanList.size() == 1) {
                    onlyOneSchollClassroom = dataBeanList.get(0);
                    LogUtils.w("rid==========" + onlyOneSchollClassroom.getCrid());
                    // The school name is stored now, before the select call, so it is kept even if
                    // that request fails.
                    SharePreUtil.saveData(LoginActivity.this, AppConstance.SCHOOL_NAME, onlyOneSchollClassroom.getCrname());
                    //如果只有一个教室,就调用自动选择教室接口,保存jwt和teplate到本地
                    Request<ClassroomSelectEntity> request = new JavaBeanRequest<>("http://api.sample.example/Classroom/select", ClassroomSelectEntity.class);
                    //加入头文件
                    request.addHeader("authorization", (String) SharePreUtil.getData(LoginActivity.this, AppConstance.JWT, ""));
                    // The authorization header carries the JWT stored by the login or key2jwt
                    // callback; the select reply sends a newer JWT, which overwrites it.
                    request.add("crid", onlyOneSchollClassroom.getCrid());
                    request(10, request, classroomSelectHttpListener, true, false);
                } else {
                    //如果有多个教室,跳转到教室选择界面
                    LogUtils.w("  -- intent to SelectRoomActivity  ");
                    // With several classrooms the choice is left to ReSelectRoomActivity, and this
                    // screen is not finished.
                    Intent intent = new Intent(LoginActivity.this, ReSelectRoomActivity.class);
                    startActivity(intent);
                }
            } else {
                Toast.makeText(LoginActivity.this, "网络加载异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailed(int what, Response<ClassroomListEntity> response) {
            // Failures are only logged, so the user stays on this screen with no message shown.
            Exception exception = response.getException();
            String message = exception.getMessage();
            LogUtils.w("onFailed: " + message);
        }
    };
    private HttpListener<Key2jwtEntity> key2jwtHttpListener = new HttpListener<Key2jwtEntity>() {
        @Override
        public void onSucceed(int what, Response<Key2jwtEntity> response) {
            Key2jwtEntity key2jwtEntity = response.get();
            LogUtils.i("  ** save jwt");
            // The JWT has to be saved first, because toSelectRoomOrMainActivity reads it back from
            // preferences to build its authorization header.
            SharePreUtil.saveData(LoginActivity.this, AppConstance.JWT, key2jwtEntity.getData().getJwt());
            // The third-party path gets its group id and key from the login JSON kept in
            // loginRespEntity, not from the key2jwt reply.
            String groupid = loginRespEntity.getGroupid();
            String key = loginRespEntity.getK();
            toSelectRoomOrMainActivity(key, groupid);
        }

        @Override
        public void onFailed(int what, Response<Key2jwtEntity> response) {
            Exception exception = response.getException();
            String message = exception.getMessage();
            LogUtils.i("  ** onFailed: " + message);
        }
    };
    private HttpListener<ClassroomSelectEntity> classroomSelectHttpListener = new HttpListener<ClassroomSelectEntity>() {
        @Override
        public void onSucceed(int what, Response<ClassroomSelectEntity> response) {

            ClassroomSelectEntity.DataBean data = response.get().getData();
            String enddate = data.getRoomInfo().getEnddate();
            // If enddate cannot be parsed the value stays 0, which is below any current time, so
            // the overdue dialog is shown.
            long enddateLong = 0;
            try {
                enddateLong = Long.parseLong(enddate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Compares in seconds: an enddate of "500" with a clock at 1000 seconds gives 500 <
            // 1000, so login is refused; "2000" passes.
            long currentTimeMillis = System.currentTimeMillis() / 1000;
            //过期了,不能登陆
            if (enddateLong < currentTimeMillis) {
                //弹出对话框
                showOverdueDialog();
            } else {
                //没过期,可以登陆
                String groupid = (String) SharePreUtil.getData(LoginActivity.this, AppConstance.GROUPID, "");
                // The group id was stored by toSelectRoomOrMainActivity; it is matched against the
                // student and teacher string resources, and any other value skips both branches
                // but still logs in.
                if (getResources().getString(R.string.student).equals(groupid)) {
                    SharePreUtil.saveData(LoginActivity.this, "studentRid", data.getRoomInfo().getCrid());
                    SharePreUtil.saveData(LoginActivity.this, "hasStudentSelect", true);
                } else if (getResources().getString(R.string.teacher).equals(groupid)) {
                    SharePreUtil.saveData(LoginActivity.this, "teacherRid", data.getRoomInfo().getCrid());
                    // The template comes from the classroom list entry, not from the select reply,
                    // so this branch needs onlyOneSchollClassroom to be set.
                    LogUtils.w("    --teplate: " + onlyOneSchollClassroom.getTemplate());
                    SharePreUtil.saveData(LoginActivity.this, "template", onlyOneSchollClassroom.getTemplate());
                    SharePreUtil.saveData(LoginActivity.this, "isschool", data.getRoomInfo().getIsschool());
                    SharePreUtil.saveData(LoginActivity.this, "hasTeacherSelect", true);
                    SharePreUtil.saveData(LoginActivity.this, "property", data.getRoomInfo().getProperty());
                    LogUtils.w("    --property: " + data.getRoomInfo().getProperty());
                }
                // Domain, the new JWT and the hasLogin flag are saved for every group id before
                // Main2Activity is opened.
                SharePreUtil.saveData(LoginActivity.this, AppConstance.DO_MAIN, data.getRoomInfo().getDomain());
                SharePreUtil.saveData(LoginActivity.this, AppConstance.JWT, data.getJwt());
                SharePreUtil.saveData(LoginActivity.this, "hasLogin", true);

                startActivity(new Intent(LoginActivity.this, Main2Activity.class));
                // Finishing removes the login screen from the back stack, so Back in the main
                // screen does not return here.
                finish();
            }

        }

        @Override
        public void onFailed(int what, Response<ClassroomSelectEntity> response) {
            Exception exception = response.getException();
            String message = exception.getMessage();
            LogUtils.w("  ** onFailed: " + message);
        }
    };
    private HttpListener<LoginEntity> LoginHttpListener = new HttpListener<LoginEntity>() {
        @Override
        public void onSucceed(int what, Response<LoginEntity> response) {
            LoginEntity loginEntity = response.get();
            LogUtils.w("  ** response jwt received");
            // 保存用户名和密码
            SharePreUtil.saveData(LoginActivity.this, AppConstance.USER_NAME, name);
            SharePreUtil.saveData(LoginActivity.this, AppConstance.USER_PSW, psw);
            // 保存JWT
            SharePreUtil.saveData(LoginActivity.this, AppConstance.JWT, loginEntity.getData().getJwt());
            // 保存UID
            SharePreUtil.saveData(LoginActivity.this, AppConstance.UID, loginEntity.getData().getUid());
            // The key and group id are handed on; toSelectRoomOrMainActivity stores them and
            // requests the classroom list.
            String key = loginEntity.getData().getKey();

            String groupid = loginEntity.getData().getGroupid();
            LogUtils.w("  ** save jwt");
            // Works only because the JWT was saved to preferences just above, since the next
            // request reads it from there.
            toSelectRoomOrMainActivity(key, groupid);
        }

        @Override
        public void onFailed(int what, Response<LoginEntity> response) {
            Exception exception = response.getException();
            String message = exception.getMessage();
            LogUtils.w("onFailed: " + message);
        }
    };

    /**
     * Shared by both login paths: it saves key and group id, then asks for the classroom list,
     * whose callback picks the next screen or selects the only classroom.
     */
    private void toSelectRoomOrMainActivity(String key, String groupid) {
        SharePreUtil.saveData(this, AppConstance.KEY, key);
        SharePreUtil.saveData(this, AppConstance.GROUPID, groupid);

        // 带着jwt请求教室列表
        Request<ClassroomListEntity> request = new JavaBeanRequest<>("https://api.sample.example/Classroom/list", ClassroomListEntity.class);
        // An empty default is used if no JWT was saved, so the request is still sent.
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request(3, request, classroomListHttpListener, true, false);
    }

    /**
     * 弹出过期对话框
     */
    private void showOverdueDialog() {
        // The OK button only closes the dialog and cancel does nothing, so the user stays on the
        // login screen.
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

    //验证数据
    private boolean validate(View view, String name, String psw) {
        // Both values are trimmed before this check, so whitespace-only input counts as empty; the
        // name is checked first, so at most one toast appears.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_LONG).show();
            return false;
        } else if (TextUtils.isEmpty(psw)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login://登录
                // Kept in fields because LoginHttpListener saves these exact values once the
                // server accepts them.
                name = etLoginName.getText().toString().trim();
                psw = etLoginPsw.getText().toString().trim();
                boolean validateSuccess = validate(v, name, psw);
                if (validateSuccess) {
                    // 发起post请求登录
                    Request<LoginEntity> request = new JavaBeanRequest<>("https://api.sample.example/Passport/login", LoginEntity.class);
                    // Credentials are sent as request parameters; the reply's JWT, uid, key and
                    // group id are handled in LoginHttpListener.
                    request.add("username", name);
                    request.add("password", psw);
                    request(0, request, LoginHttpListener, false, true);
                }
                break;

            case R.id.button_register://注册
                // Registration and password recovery only open their screens; no state here is
                // changed.
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.tv_forget_password://跳转到找回密码
                startActivity(new Intent(LoginActivity.this, GetForgetPasswordActivity.class));
                break;
        }
    }

    //第三方登陆
    public void doOtherLogin(View view) {
        // View ids other than these three fall through without any action.
        int id = view.getId();
        switch (id) {
            case R.id.ll_qq://qq登录
                UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.ll_wx://微信登录
                UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.ll_wb://新浪微博登录
                // Only the SINA path sets a share config that asks for authorization when user
                // info is fetched, and it sets this before the verify call.
                UMShareConfig config = new UMShareConfig();
                config.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(this).setShareConfig(config);
                UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.SINA, authListener);
                break;
        }
    }

    /**
     * One listener serves all three platforms; it tells them apart by the platform argument and
     * checks authorization again before fetching the profile.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtils.i("onStart");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtils.i("onComplete");
            // A null data map is ignored without a message, as is any platform other than the
            // three handled.
            if (data != null) {
                if (platform.equals(SHARE_MEDIA.SINA)) {//sina
                    boolean isauth = UMShareAPI.get(LoginActivity.this).isAuthorize(LoginActivity.this, SHARE_MEDIA.SINA);
                    if (isauth) {
                        getSINAUserInfo();
                    } else {
                        Toast.makeText(LoginActivity.this, "授权失败，请重新尝试", Toast.LENGTH_LONG).show();
                    }
                } else if (platform.equals(SHARE_MEDIA.QQ)) {//qq
                    boolean isauth = UMShareAPI.get(LoginActivity.this).isAuthorize(LoginActivity.this, SHARE_MEDIA.QQ);
                    if (isauth) {
                        getQQUserInfo();
                    } else {
                        Toast.makeText(LoginActivity.this, "授权失败，请重新尝试", Toast.LENGTH_LONG).show();
                    }
                } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {//wx
                    boolean isauth = UMShareAPI.get(LoginActivity.this).isAuthorize(LoginActivity.this, SHARE_MEDIA.WEIXIN);
                    if (isauth) {
                        getWXUserInfo();
                    } else {
                        Toast.makeText(LoginActivity.this, "授权失败，请重新尝试", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            // Any OAuth error shows the same toast for every platform.
            LogUtils.i("onError" + t.getMessage());
            Toast.makeText(LoginActivity.this, "授权失败，请检查网络或安装应用", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            // Cancelling only logs, leaving the user on this screen.
            LogUtils.i("onCancel");
        }
    };

    /**
     * 获取微信个人信息回调
     */
    private void getWXUserInfo() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> data) {
                // The bean collects profile fields and is passed on to login, which may forward it
                // to RegisterActivity.
                ThirdPlatformCallBackBean thirdPlatfoemCallBackBean = new ThirdPlatformCallBackBean();
                String id = null;
                // The loop logs each key and sets the same fields on every pass from fixed map
                // keys, so the bean ends up with those keys' values; an empty map leaves id null
                // and the bean unfilled.
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    LogUtils.d("WXkey:" + entry.getKey());
                    // For WEIXIN the id sent as the server's openid parameter is the unionid,
                    // while the platform openid goes only into the bean.
                    id = data.get("unionid");
                    String openid = data.get("openid");
                    String gender = data.get("gender");
                    String face = data.get("profile_image_url");
                    // When no image url is present, face is replaced by avatarRandom, picked by
                    // whether gender equals the boySex resource.
                    if (TextUtils.isEmpty(face)) {
                        String avatarRandom;
                        if (getResources().getString(R.string.boySex).equals(gender)) {
                            avatarRandom = "";
                        } else {
                            avatarRandom = "";
                        }
                        face = avatarRandom;
                    }
                    String name = data.get("name");
                    thirdPlatfoemCallBackBean.setId(id);
                    thirdPlatfoemCallBackBean.setOpenid(openid);
                    thirdPlatfoemCallBackBean.setType("wx");
                    thirdPlatfoemCallBackBean.setSex(gender);
                    thirdPlatfoemCallBackBean.setFace(face);
                    thirdPlatfoemCallBackBean.setNickname(name);
                }
                // Called once, after the loop, with the last values read.
                login(id, thirdPlatfoemCallBackBean);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    /**
     * 获取新浪微博个人信息回调
     */
    private void getSINAUserInfo() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> data) {
                ThirdPlatformCallBackBean thirdPlatfoemCallBackBean = new ThirdPlatformCallBackBean();
                String id = null;
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    LogUtils.i("SINAkey:" + entry.getKey());
                    // For SINA the uid is both the id sent to the server and the bean's openid.
                    id = data.get("uid");
                    String gender = data.get("gender");
                    String face = data.get("profile_image_url");
                    String name = data.get("name");
                    thirdPlatfoemCallBackBean.setOpenid(id);
                    thirdPlatfoemCallBackBean.setType("sina");
                    thirdPlatfoemCallBackBean.setSex(gender);
                    thirdPlatfoemCallBackBean.setFace(face);
                    thirdPlatfoemCallBackBean.setNickname(name);
                }
                login(id, thirdPlatfoemCallBackBean);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    /**
     * 获取QQ个人信息回调
     */
    private void getQQUserInfo() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> data) {
                ThirdPlatformCallBackBean thirdPlatfoemCallBackBean = new ThirdPlatformCallBackBean();
                String id = null;
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    String key = entry.getKey();
                    LogUtils.i("QQkey:" + key);
                    // QQ reads its image from the iconurl key rather than profile_image_url.
                    id = data.get("uid");
                    String gender = data.get("gender");
                    String face = data.get("iconurl");
                    String name = data.get("name");
                    thirdPlatfoemCallBackBean.setOpenid(id);
                    thirdPlatfoemCallBackBean.setType("qq");
                    thirdPlatfoemCallBackBean.setSex(gender);
                    thirdPlatfoemCallBackBean.setFace(face);
                    thirdPlatfoemCallBackBean.setNickname(name);
                }
                login(id, thirdPlatfoemCallBackBean);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    /**
     * Posts the platform id and type and branches on the JSON status: 2 means the account is not
     * bound, 0 means login succeeded, and anything else shows the server message.
     */
    private void login(String openId, final ThirdPlatformCallBackBean thridPlatformCallBackBean) {
        Map<String, String> params = new HashMap<>();
        params.put("openid", openId);
        params.put("type", thridPlatformCallBackBean.getType());

        LogUtils.d(" -- openid : " + openId);
        LogUtils.d(" -- type : " + thridPlatformCallBackBean.getType());

        // sendRequest and ResponseListener are separate from the request/HttpListener calls used
        // elsewhere, so this reply arrives as a raw string.
        sendRequest(HttpMethod.POST, "https://i.sample.example/otherlogin/login", params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {
                LogUtils.i("第三方登录" + response);
                JSONObject jsonObject = new JSONObject(response);
                // getInt throws JSONException when status is missing, and onResponse declares that
                // exception.
                int status = jsonObject.getInt("status");
                //用户没有绑定
                if (2 == status) {
                    //跳转到注册页面
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    // The flag and bean let RegisterActivity continue with the platform profile;
                    // putExtra only accepts the bean because its type is Serializable or
                    // Parcelable.
                    intent.putExtra("isDoOtherLogin", true);
                    intent.putExtra("callBackBean", thridPlatformCallBackBean);
                    startActivity(intent);
                } else if (status == 0) {
                    //登录成功
                    jumpTomainPage(response);
                } else {
                    // Any status other than 0 or 2 shows the server's msg field.
                    Toast.makeText(LoginActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(String error) {
                LogUtils.i("第三方登录" + error);
                Toast.makeText(LoginActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void jumpTomainPage(String response) {
        Gson gson = new Gson();
        // The whole reply is parsed into loginRespEntity, which the key2jwt callback later reads
        // for group id and key.
        loginRespEntity = gson.fromJson(response, LoginResponseBean.class);
        String key = loginRespEntity.getK();
        Request<Key2jwtEntity> request = new JavaBeanRequest<>("https://api.sample.example/Passport/key2jwt", Key2jwtEntity.class);
        String encodeKey = "";
        try {
            // The key is URL-encoded as UTF-8 before it is added as the key parameter.
            encodeKey = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.add("key", encodeKey);
        // On success, key2jwtHttpListener saves the JWT and carries on to the classroom list.
        request(0, request, key2jwtHttpListener, true, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs this forwarding to receive the result of the platform's authorization
        // screen; without it the auth callbacks would not fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets UMShareAPI keep its state if the activity is recreated during an authorization
        // step.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyKack = false;
        // Back on this screen exits the whole app through AppManager instead of closing just this
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回键退出应用
            LogUtils.w("---exit app--");
            try {
                // Exceptions from AppExit are caught and logged, and the key still counts as
                // handled.
                AppManager.getInstance().AppExit(this);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("test", e.getMessage());
            }
            // Returning true consumes the Back event, so the default close action never runs.
            isKeyKack = true;
        } else {
            // Every other key goes to the default handling.
            isKeyKack = super.onKeyDown(keyCode, event);
        }

        return isKeyKack;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees UMShareAPI resources tied to this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }
}

/*
 * Drives sign-in on the login screen, either by username and password or through third-party
 * authorization, and both paths end in the same classroom lookup. Password login posts the
 * credentials and stores the returned JWT, uid, key and groupid in shared preferences.
 * toSelectRoomOrMainActivity then fetches the classroom list with that JWT. Third-party login
 * authorizes with the share SDK, reads the profile and posts the platform id to the backend; on
 * status 0 it trades the returned key for a JWT before joining the same lookup. A single classroom
 * is selected and checked for expiry before Main2Activity opens, several classrooms lead to
 * ReSelectRoomActivity, and state between these asynchronous steps travels through fields and
 * shared preferences.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.welberia.ebanhui_android.AppManager;
import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.bean.LoginResponseBean;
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
import com.welberia.ebanhui_android.util.Utils;
import com.githang.statusbar.StatusBarCompat;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 手机登录界面
 */

public class LoginnActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Obtained in onCreate and used only by showOverdueDialog to show and dismiss the expiry
     * dialog.
     */
    private DialogUtil dialogUtil;
    /**
     * These view fields are assigned by LoginnActivity$$ViewInjector, a separate class in the same
     * package, so they cannot be made private.
     */
    @InjectView(R.id.et_login_name)
    TextView et_login_name;
    @InjectView(R.id.et_login_password)
    TextView et_login_password;

    @InjectView(R.id.tv_phone_login)
    TextView tv_phone_login;

    @InjectView(R.id.tv_forget_password)
    TextView tv_forget_password;

    @InjectView(R.id.iv_back)
    ImageView iv_back;
    //登录界面的标题 layout_title
    @InjectView(R.id.tv_title)
    TextView tv_title;
    @InjectView(R.id.tv_textRight)
    TextView tv_textRight;

    @InjectView(R.id.iv_login_qq)
    ImageView iv_login_qq;
    @InjectView(R.id.iv_login_weixing)
    ImageView iv_login_weixing;
    @InjectView(R.id.iv_login_weibo)
    ImageView iv_login_weibo;

    @InjectView(R.id.tv_login_regist)
    TextView tv_login_regist;
    /**
     * 用户输入的姓名
     */
    private String name;

    /**
     * 用户输入的密码
     */
    private String psw;

    /**
     * 用户只有一个班级时的班级信息
     */
    private ClassroomListEntity.DataBean onlyOneSchollClassroom;

    /**
     * 点击第三方登录校验
     */
    private long wxLoginLastTime;

    /**
     * 第三方登录后获取的登录实体
     */
    private LoginResponseBean loginRespEntity;

    /**
     * The injected views are used right after super.onCreate, so they must already be bound by
     * then. The title is fixed, the right-hand text is hidden, and every clickable view routes to
     * onClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialogUtil = DialogUtil.getInstance();

        tv_textRight.setVisibility(View.GONE);
        tv_title.setText("登录");

        iv_back.setOnClickListener(this);
        tv_login_regist.setOnClickListener(this);
        tv_phone_login.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        iv_login_weixing.setOnClickListener(this);
        iv_login_qq.setOnClickListener(this);
        iv_login_weibo.setOnClickListener(this);

        // The email-address variation gives the username field a keyboard suited to account names
        // with @ and dots. It does not check the input.
        et_login_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        //设置statusbar
        if (!Utils.isPad(this)) {
            // The status bar is tinted only on non-tablet devices at API 21 or later; tablets and
            // older phones keep the theme's color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
            }
        }
    }

    @Override
    public int getLayOutId() {
        // Layout for this screen, returned through the getLayOutId override of BaseActivity.
        return R.layout.activity_phone_login;
    }

    @Override
    public void onClick(View view) {
        // The on-screen back arrow only finishes this activity, whereas the hardware back key in
        // onKeyDown exits the whole app.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(LoginnActivity.this, GetForgetPasswordActivity.class));
                break;
            case R.id.tv_phone_login:  // 手机登录
                // name and psw are kept in fields because LoginHttpListener reads them after the
                // asynchronous login succeeds, to store them in preferences.
                name = et_login_name.getText().toString().trim();//手机登录界面输入的用户名
                psw = et_login_password.getText().toString().trim();// 手机登陆界面输入的密码
                boolean validateSuccess = validate(view, name, psw);
                if (validateSuccess) {
                    // Built only when validate passes, so the request never goes out with an empty
                    // username or password.
                    Request<LoginEntity> request = new JavaBeanRequest<>("https://api.edu-platform.example/Passport/login", LoginEntity.class);
                    request.add("username", name);
                    request.add("password", psw);
                    request(0, request, LoginHttpListener, false, true);
                }
                break;
            case R.id.iv_login_qq: //QQ授权登录
                // The three third-party buttons share one timestamp, so a tap within 500 ms of the
                // last accepted tap on any of them is ignored. With a tap accepted at 1000 ms, a
                // tap at 1300 ms (300 ms later) is dropped, and one at 1600 ms (600 ms after the
                // accepted tap) starts authorization. The first tap always passes because the
                // field starts at 0.
                if (System.currentTimeMillis()-wxLoginLastTime > 500){
                    wxLoginLastTime = System.currentTimeMillis();
                    //进行授权
                    UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.QQ, authListener);
                }
                break;
            case R.id.iv_login_weixing: //微信授权登录
                if (System.currentTimeMillis()-wxLoginLastTime > 500){
                    wxLoginLastTime = System.currentTimeMillis();
                    //进行授权
                    UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, authListener);
                }
                break;
            case R.id.iv_login_weibo: //微博授权登录
                if (System.currentTimeMillis()-wxLoginLastTime > 500){
                    wxLoginLastTime = System.currentTimeMillis();
                    //进行授权
                    UMShareConfig config = new UMShareConfig();
                    config.isNeedAuthOnGetUserInfo(true);
                    UMShareAPI.get(this).setShareConfig(config);
                    UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.SINA, authListener);
                }
                break;
            case R.id.tv_login_regist://用户注册
                // Plain registration; dealWXLogin opens the same RegisterActivity with extra data
                // for third-party sign-up.
                startActivity(new Intent(LoginnActivity.this, RegisterActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * 网络请求Http  监听获取登录实体  java bean
     */
    private HttpListener<LoginEntity> LoginHttpListener = new HttpListener<LoginEntity>() {
        @Override
        public void onSucceed(int what, Response<LoginEntity> response) {
            // Stores the typed credentials, the JWT and the uid before moving on. The JWT has to
            // be saved first because toSelectRoomOrMainActivity reads it back from preferences for
            // its authorization header.
            LoginEntity loginEntity = response.get();
            LogUtils.w("  ** response received");
            SharePreUtil.saveData(LoginnActivity.this, AppConstance.USER_NAME, name);
            SharePreUtil.saveData(LoginnActivity.this, AppConstance.USER_PSW, psw);
            SharePreUtil.saveData(LoginnActivity.this, AppConstance.JWT, loginEntity.getData().getJwt()); // 保存jwt
            SharePreUtil.saveData(LoginnActivity.this, AppConstance.UID, loginEntity.getData().getUid());
            String key = loginEntity.getData().getKey();
            String groupid = loginEntity.getData().getGroupid();
            LogUtils.w("  ** save jwt");
            toSelectRoomOrMainActivity(key, groupid);
        }

        @Override
        public void onFailed(int what, Response<LoginEntity> response) {
            // A failed login is only logged; no message is shown and the screen stays as it is.
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };


    /**
     * 此函数用于跳转到  选择房间 或者 主界面
     */
    private void toSelectRoomOrMainActivity(String key, String groupid) {
        // Both login paths pass through here. GROUPID is persisted because
        // classroomSelectHttpListener later reads it from preferences to tell a student from a
        // teacher.
        SharePreUtil.saveData(LoginnActivity.this, AppConstance.KEY, key);
        SharePreUtil.saveData(LoginnActivity.this, AppConstance.GROUPID, groupid);
        Request<ClassroomListEntity> request = new JavaBeanRequest<>("https://api.edu-platform.example/Classroom/list", ClassroomListEntity.class);
        // The JWT comes from preferences, so every caller must save it before calling this method;
        // if it is missing, the empty default is sent as the header value.
        request.addHeader("authorization", (String) SharePreUtil.getData(LoginnActivity.this, AppConstance.JWT, ""));
        request(3, request, classroomListHttpListener, true, false);
    }


    /**
     * 获取班级列表
     */
    private HttpListener<ClassroomListEntity> classroomListHttpListener = new HttpListener<ClassroomListEntity>() {
        @Override
        public void onSucceed(int what, Response<ClassroomListEntity> response) {
            // The list size picks the next step: exactly 1 selects that classroom directly, more
            // than 1 hands the choice to ReSelectRoomActivity, and 0 only shows a toast.
            List<ClassroomListEntity.DataBean> dataBeanList = response.get().getData();
            if (dataBeanList.size() > 0) {
                if (dataBeanList.size() == 1) {
                    // Kept in a field because the teacher branch of classroomSelectHttpListener
                    // reads this entry's template after the select request returns. The school
                    // name is saved from the same entry.
                    onlyOneSchollClassroom = dataBeanList.get(0);
                    LogUtils.w(" --rid: " + onlyOneSchollClassroom.getCrid());
                    SharePreUtil.saveData(LoginnActivity.this, AppConstance.SCHOOL_NAME, onlyOneSchollClassroom.getCrname());
                    Request<ClassroomSelectEntity> request = new JavaBeanRequest<>("https://api.edu-platform.example/Classroom/select", ClassroomSelectEntity.class);
                    request.addHeader("authorization", (String) SharePreUtil.getData(LoginnActivity.this, AppConstance.JWT, ""));
                    request.add("crid", onlyOneSchollClassroom.getCrid());
                    request(10, request, classroomSelectHttpListener, true, false);
                } else {//检测若果获取到的班级列表>1 说明用户是一个属于多的班级的
                    // This activity is not finished on this path, so it stays on the back stack
                    // beneath ReSelectRoomActivity.
                    LogUtils.w("  -- intent to SelectRoomActivity  ");
                    Intent intent = new Intent(LoginnActivity.this, ReSelectRoomActivity.class);
                    startActivity(intent);
                }
            } else {//班级列表为空
                Toast.makeText(LoginnActivity.this, "网络加载异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailed(int what, Response<ClassroomListEntity> response) {
            // Only logged; the user gets no feedback.
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };


    /**
     * 选取用户当前房间
     * 请求参数
     * crid	房间id
     */
    private HttpListener<ClassroomSelectEntity> classroomSelectHttpListener = new HttpListener<ClassroomSelectEntity>() {
        @Override
        public void onSucceed(int what, Response<ClassroomSelectEntity> response) {
            ClassroomSelectEntity.DataBean data = response.get().getData();
            // enddate is treated as a count of seconds, to match the current time divided down
            // from milliseconds below.
            String enddate = data.getRoomInfo().getEnddate();//结束时间
            // If enddate is null or not numeric, parseLong throws and endTime stays 0. Since 0 is
            // below any current time, such a room counts as expired.
            long endTime = 0;
            try {
                endTime = Long.parseLong(enddate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            long currentTime = System.currentTimeMillis() / 1000; //当前时间 秒

            // Equal values pass: a room ending in exactly the current second is still accepted.
            // Only an end time strictly earlier shows the expiry dialog, and the user then stays
            // on this screen.
            if (endTime < currentTime) { // 判断是否到期
                showOverdueDialog();
            } else {
                //根据用户是教师或者学生   获取对应的班级crid  和  是否  isschool
                // 保存到  sharepreference
                String groupid = (String) SharePreUtil.getData(LoginnActivity.this, AppConstance.GROUPID, "");
                if (getResources().getString(R.string.student).equals(groupid)) {
                    SharePreUtil.saveData(LoginnActivity.this, "studentRid", data.getRoomInfo().getCrid());
                    SharePreUtil.saveData(LoginnActivity.this, "hasStudentSelect", true);
                } else if (getResources().getString(R.string.teacher).equals(groupid)) { //教师的配置
                    SharePreUtil.saveData(LoginnActivity.this, "teacherRid", data.getRoomInfo().getCrid());
                    // A null template is stored as an empty string.
                    String template = onlyOneSchollClassroom.getTemplate() == null ? "" : onlyOneSchollClassroom.getTemplate();
                    LogUtils.w("    --teplate: " + template);
                    SharePreUtil.saveData(LoginnActivity.this, "template", template); //保存模版
                    SharePreUtil.saveData(LoginnActivity.this, "isschool", data.getRoomInfo().getIsschool()); //是否是学校
                    SharePreUtil.saveData(LoginnActivity.this, "hasTeacherSelect", true);
                    //保存房间类型
                    SharePreUtil.saveData(LoginnActivity.this, "property", data.getRoomInfo().getProperty());
                    LogUtils.w("    --property: " + data.getRoomInfo().getProperty());

                }
                //保存域名
                SharePreUtil.saveData(LoginnActivity.this, AppConstance.DO_MAIN, data.getRoomInfo().getDomain());

                // The JWT from the select response replaces the one saved at login. hasLogin is
                // set, Main2Activity is started, and this activity is then finished so that Back
                // does not return to it.
                SharePreUtil.saveData(LoginnActivity.this, AppConstance.JWT, data.getJwt()); //保存新的jwt
                SharePreUtil.saveData(LoginnActivity.this, "hasLogin", true);
                startActivity(new Intent(LoginnActivity.this, Main2Activity.class));//跳转到主界面
                LoginnActivity.this.finish();
            }
        }

        @Override
        public void onFailed(int what, Response<ClassroomSelectEntity> response) {
            LogUtils.w("  ** onFailed: " + response.getException().getMessage());
        }
    };


    /**
     * Receives the result of doOauthVerify for all three platforms. A completed authorization is
     * confirmed with isAuthorize before the matching profile fetch runs, and a failed check shows
     * a retry toast.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.i("onStart");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtils.w("onComplete");
            // A null data map is ignored without any message.
            if (data != null) {
                if (platform.equals(SHARE_MEDIA.SINA)) { //新浪
                    boolean isauth = UMShareAPI.get(LoginnActivity.this).isAuthorize(LoginnActivity.this, SHARE_MEDIA.SINA);
                    if (isauth) {
                        getSINAUserInfo();
                    } else {
                        Toast.makeText(LoginnActivity.this, "授权失败，请重新尝试", Toast.LENGTH_LONG).show();
                    }
                } else if (platform.equals(SHARE_MEDIA.QQ)) { //QQ
                    boolean isauth = UMShareAPI.get(LoginnActivity.this).isAuthorize(LoginnActivity.this, SHARE_MEDIA.QQ);
                    if (isauth) {
                        getQQUserInfo();
                    } else {
                        Toast.makeText(LoginnActivity.this, "授权失败，请重新尝试", Toast.LENGTH_LONG).show();
                    }
                } else if (platform.equals(SHARE_MEDIA.WEIXIN)) { //微信
                    boolean isauth = UMShareAPI.get(LoginnActivity.this).isAuthorize(LoginnActivity.this, SHARE_MEDIA.WEIXIN);
                    if (isauth) {
                        getWXUserInfo();
                    } else {
                        Toast.makeText(LoginnActivity.this, "授权失败，请重新尝试", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Authorization errors show a toast asking the user to check the network or install
            // the app; a cancellation in onCancel is only logged.
            LogUtils.i("onError" + throwable.getMessage());
            Toast.makeText(LoginnActivity.this, "授权失败，请检查网络或安装应用", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            LogUtils.i("onCancel");
        }
    };

    /**
     * 据判断用户输入的用户名或密码是否合法 make sure the userName and password are valid
     *
     * @param name the username
     * @param psw  the user's password
     * @return the userName and password are valid
     */
    private boolean validate(View v, String name, String psw) {
        // The username is checked first, so when both fields are empty only the username prompt
        // appears. The values arrive already trimmed, so input made only of whitespace counts as
        // empty.
        boolean valid = false;
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(psw)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
        } else {
            valid = true;
        }
        return valid;
    }


    private void showOverdueDialog() {
        // Only ok dismisses the dialog and cancel does nothing; in both cases the user remains on
        // the login screen.
        dialogUtil.showDialog(LoginnActivity.this, "", "", "OverDue", new OnMyclickListener() {
            @Override
            public void ok() {
                dialogUtil.dismiss();
            }

            @Override
            public void cancel() {

            }
        });
    }

    private void getSINAUserInfo() {
        // After authorization, this fetches the profile. The uid is sent to the backend as the
        // openid, with type "sina".
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                ThirdPlatformCallBackBean thirdPlatfoemCallBackBean = new ThirdPlatformCallBackBean();
                String openid = null;
                // Each pass reads the same fixed keys, so the bean ends up as it would after a
                // single read. When the map is empty the loop never runs, openid stays null, and
                // dealWXLogin still receives the unfilled bean.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    LogUtils.i("SINAkey:" + entry.getKey() + "========value:" + entry.getValue());
                    openid = map.get("uid");
                    String sex = map.get("gender");
                    String face = map.get("profile_image_url");
                    String nickName = map.get("name");
                    thirdPlatfoemCallBackBean.setOpenid(openid);
                    thirdPlatfoemCallBackBean.setType("sina");
                    thirdPlatfoemCallBackBean.setSex(sex);
                    thirdPlatfoemCallBackBean.setFace(face);
                    thirdPlatfoemCallBackBean.setNickname(nickName);

                }
                dealWXLogin(openid, thirdPlatfoemCallBackBean);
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
     * 调用微信登陆之后获取其用户信息
     */
    private void getWXUserInfo() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                ThirdPlatformCallBackBean thirdPlatfoemCallBackBean = new ThirdPlatformCallBackBean();
                String openid = null;
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    LogUtils.d("WXkey:" + entry.getKey() + "========value:" + entry.getValue());
                    // The unionid is both stored as the bean's id and passed to dealWXLogin as
                    // openId. The platform's own openid goes into the bean's openid field.
                    openid = map.get("unionid");
                    String wxOpenid = map.get("openid");
                    String sex = map.get("gender");
                    String face = map.get("profile_image_url");
                    String nickName = map.get("name");
                    if (TextUtils.isEmpty(face)) {
                        if (getResources().getString(R.string.boySex).equals(sex)) {
                            face = "";
                        } else {
                            face = "";
                        }
                    }
                    thirdPlatfoemCallBackBean.setId(openid);
                    thirdPlatfoemCallBackBean.setOpenid(wxOpenid);
                    thirdPlatfoemCallBackBean.setType("wx");
                    thirdPlatfoemCallBackBean.setSex(sex);
                    thirdPlatfoemCallBackBean.setFace(face);
                    thirdPlatfoemCallBackBean.setNickname(nickName);
                }
                dealWXLogin(openid, thirdPlatfoemCallBackBean);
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
     * 调用QQ的登陆之后获取其用户的信息
     */

    private void getQQUserInfo() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                ThirdPlatformCallBackBean thirdPlatfoemCallBackBean = new ThirdPlatformCallBackBean();
                String openid = null;
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    LogUtils.i("QQkey:" + entry.getKey() + "===QQvalue:" + entry.getValue());
                    openid = map.get("uid");
                    String sex = map.get("gender");
                    // The avatar comes from iconurl here, whereas the other two fetches read
                    // profile_image_url. The uid is sent as the openid with type "qq".
                    String face = map.get("iconurl");
                    String nickName = map.get("name");
                    thirdPlatfoemCallBackBean.setOpenid(openid);
                    thirdPlatfoemCallBackBean.setType("qq");
                    thirdPlatfoemCallBackBean.setSex(sex);
                    thirdPlatfoemCallBackBean.setFace(face);
                    thirdPlatfoemCallBackBean.setNickname(nickName);

                }
                dealWXLogin(openid, thirdPlatfoemCallBackBean);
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
     * 将第三方登录的信息传送到后台保存帐号信息
     *
     * @param openId
     * @param thridPlatformCallBackBean
     */
    private void dealWXLogin(final String openId, final ThirdPlatformCallBackBean thridPlatformCallBackBean) {
        // The backend receives only the platform id and the type string; the rest of the bean is
        // used only if registration follows.
        Map<String, String> params = new HashMap<>();
        params.put("openid", openId);
        params.put("type", thridPlatformCallBackBean.getType());
        LogUtils.d(" -- openid : " + openId);
        LogUtils.d(" -- type : " + thridPlatformCallBackBean.getType());
        sendRequest(HttpMethod.POST, "https://i.edu-platform.example/otherlogin/login", params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {
                LogUtils.d(" -- 第三方登录" + response);
                JSONObject json = new JSONObject(response);
                int status = json.getInt("status");
                // The status decides the next screen. 2 opens RegisterActivity carrying the bean
                // so an account can be created, 0 continues to jumpTomainPage, and any other value
                // shows the server's msg text.
                if (2 == status) { //跳转到注册界面
                    //第三方创建的帐号对象
                    Intent intent = new Intent(LoginnActivity.this, RegisterActivity.class);
                    intent.putExtra("isDoOtherLogin", true);
                    intent.putExtra("callBackBean", thridPlatformCallBackBean);
                    startActivity(intent);
                } else if (status == 0) {//直接跳转到对应的主页
                    jumpTomainPage(response);
                } else {
                    Toast.makeText(LoginnActivity.this, json.getString("msg"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(String error) {
                LogUtils.d(" -- 第三方登录" + error);
                // Transport errors are shown to the user as they are.
                Toast.makeText(LoginnActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 第三方登录后跳转到班级空间的主界面
     */
    private void jumpTomainPage(String response) {
        //保存返回的key信息
        Gson gson = new Gson();
        // The parsed response is kept in loginRespEntity because key2jwtHttpListener reads groupid
        // and the key from it after the asynchronous exchange.
        loginRespEntity = gson.fromJson(response, LoginResponseBean.class);
        String key = loginRespEntity.getK();
        //key转换成jwt
        Request<Key2jwtEntity> request = new JavaBeanRequest<>("https://api.edu-platform.example/Passport/key2jwt", Key2jwtEntity.class);

        String encodeKey = "";
        try {
            // Every Java platform supports UTF-8, so the catch branch is not reached in practice
            // and the encoded key is what gets sent.
            encodeKey = URLEncoder.encode(key,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.add("key", encodeKey);
        request(0, request, key2jwtHttpListener, true, false);
    }

    private HttpListener<Key2jwtEntity> key2jwtHttpListener = new HttpListener<Key2jwtEntity>() {
        @Override
        public void onSucceed(int what, Response<Key2jwtEntity> response) {
            Key2jwtEntity key2jwtEntity = response.get();
            LogUtils.i("  ** save jwt");
            // The exchanged JWT is saved before toSelectRoomOrMainActivity runs, because that
            // method reads it from preferences for the classroom-list request. From here on,
            // third-party login follows the same path as password login.
            SharePreUtil.saveData(LoginnActivity.this, AppConstance.JWT, key2jwtEntity.getData().getJwt());  // 保存jwt

            String groupid = loginRespEntity.getGroupid();
            String key = loginRespEntity.getK();
            toSelectRoomOrMainActivity(key, groupid);
        }

        @Override
        public void onFailed(int what, Response<Key2jwtEntity> response) {
            LogUtils.i("  ** onFailed: " + response.getException().getMessage());
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the share SDK can finish an authorization started by
        // doOauthVerify and call authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the share SDK keep its authorization state when the activity is recreated.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK's hold on this activity and its callbacks.
        UMShareAPI.get(this).release();// 回调内存释放
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits the whole app through AppManager instead of returning to an earlier screen.
        // The event is reported as handled even if AppExit throws, and every other key goes to the
        // superclass.
        boolean isHandled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.w("---exit app--");
            try {
                //退出程序
                AppManager.getInstance().AppExit(LoginnActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("test", e.getMessage());
            }
            isHandled = true;
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }
}

/*
 * Drives sign-in for the login screen, either by username and password or by OAuth through
 * UMShareAPI for SHARE_MEDIA.QQ, WEIXIN and SINA. Both paths end in toSelectRoomOrMainActivity.
 * The password path gets a JWT and key straight from Passport/login. The third-party path posts
 * the openid to otherlogin/login, then trades the returned key for a JWT at Passport/key2jwt. The
 * classroom list then decides the next screen: a single classroom is selected automatically and,
 * unless its end date has passed, Main2Activity opens; several classrooms lead to
 * ReSelectRoomActivity. Steps hand data on through SharePreUtil (JWT, key, group id) and through
 * the fields name, psw, onlyOneSchollClassroom and loginRespEntity.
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
 * Acts as the click listener for seven views itself. The injected fields below are used in
 * onCreate right after super.onCreate, so they must be bound by then.
 */
public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener {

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
     * Set only when the classroom list has exactly one entry. The select listener reads its
     * template afterwards, so it is always assigned before that request goes out.
     */
    private ClassroomListEntity.DataBean onlyOneSchollClassroom;
    /**
     * Trimmed input from the last phone-login tap, kept so LoginHttpListener can store it once the
     * response arrives.
     */
    private String name;
    private String psw;
    private DialogUtil dialogUtil;
    /**
     * Time of the last accepted third-party tap, in milliseconds. All three platform buttons share
     * it, so a tap on any of them blocks the others for 500 ms.
     */
    private long wxLoginLastTime;
    /**
     * Written by jumpTomainPage from a status 0 otherlogin reply, and read by key2jwtHttpListener
     * for the key and group id.
     */
    private LoginResponseBean loginRespEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for showOverdueDialog, whose ok handler dismisses through the same instance.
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


        // Text class with the email-address variation, so the name field offers an address-style
        // keyboard.
        et_login_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        //状态栏沉浸式颜色适配
        if (!Utils.isPad(this)&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar is tinted only on non-tablet devices at API 21 or higher; tablets and
            // older releases keep the default colour.
            StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.textColor_269));
        }
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_phone_login;
    }


    @Override
    public void onClick(View v) {

        // Dispatches on the view id. Ids not listed fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_login_regist:

                startActivity(new Intent(this, RegisterActivity.class));

                break;

            case R.id.tv_forget_password:

                startActivity(new Intent(this, GetForgetPasswordActivity.class));

                break;


            case R.id.tv_phone_login://电话登录

                // Both values are trimmed, so input of only spaces counts as empty in validate.
                name = et_login_name.getText().toString().trim();
                psw = et_login_password.getText().toString().trim();

                boolean validateSuccess = validate(v, name, psw);
                if (validateSuccess) {

                    // Sends username and password to Passport/login; the reply is handled by
                    // LoginHttpListener.
                    Request<LoginEntity> request = new JavaBeanRequest<LoginEntity>("https://api.school-platform.example/Passport/login", LoginEntity.class);

                    request.add("username", name);
                    request.add("password", psw);

                    request(0, request, LoginHttpListener, false, true);

                }
                break;


            case R.id.iv_login_qq:

                // Debounce check. The field starts at 0, so the first tap always passes. With taps
                // at 1000, 1400 and 1600 ms after that: 1000 is accepted, 1400 is only 400 ms
                // later and is ignored, and 1600 is 600 ms later and starts another authorization.
                if (System.currentTimeMillis() - wxLoginLastTime > 500) {
                    wxLoginLastTime = System.currentTimeMillis();

                    UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.QQ, authListener);
                }

                break;

            case R.id.iv_login_weixing:

                if (System.currentTimeMillis() - wxLoginLastTime > 500) {
                    wxLoginLastTime = System.currentTimeMillis();

                    UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, authListener);

                }
                break;

            case R.id.iv_login_weibo:
                if (System.currentTimeMillis() - wxLoginLastTime > 500) {
                    wxLoginLastTime = System.currentTimeMillis();
                    // Weibo only. The config is applied to the UMShareAPI instance before
                    // doOauthVerify, so it is in force for this authorization.
                    UMShareConfig config = new UMShareConfig();
                    config.isNeedAuthOnGetUserInfo(true);
                    UMShareAPI.get(this).setShareConfig(config);
                    UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.SINA, authListener);
                }

                break;
            default:
                break;

        }

    }

    // 登录的返回值处理部分
    private HttpListener<LoginEntity> LoginHttpListener = new HttpListener<LoginEntity>() {


        @Override
        public void onSucceed(int what, final Response<LoginEntity> response) {

            // Saves username, password, JWT and uid, then continues with the key and group id. The
            // JWT has to be stored first because toSelectRoomOrMainActivity reads it back for the
            // authorization header.
            final LoginEntity loginEntity = response.get();
            LogUtils.w("  ** response jwt received");

            SharePreUtil.saveData(LoginPhoneActivity.this, AppConstance.USER_NAME, name);
            SharePreUtil.saveData(LoginPhoneActivity.this, AppConstance.USER_PSW, psw);
            SharePreUtil.saveData(LoginPhoneActivity.this, AppConstance.JWT, loginEntity.getData().getJwt());
            SharePreUtil.saveData(LoginPhoneActivity.this, AppConstance.UID, loginEntity.getData().getUid());
            String key = loginEntity.getData().getKey();
            String groupid = loginEntity.getData().getGroupid();
            LogUtils.w( "  ** save jwt");
            toSelectRoomOrMainActivity(key, groupid);
        }


        @Override
        public void onFailed(int what, final Response<LoginEntity> response) {
            // Only logs; the user sees no message when login fails.
            LogUtils.w("onFailed: " + response.getException().getMessage());

        }
    };


    /**
     * Stores key and group id, then asks for the classroom list with the saved JWT as the
     * authorization header. If no JWT was saved, the header falls back to the empty default.
     */
    private void toSelectRoomOrMainActivity(String key, String groupid) {
        SharePreUtil.saveData(this, AppConstance.KEY, key);
        SharePreUtil.saveData(this, AppConstance.GROUPID, groupid);
        Request<ClassroomListEntity> request = new JavaBeanRequest<>
                ("https://api.school-platform.example/Classroom/list", ClassroomListEntity.class);

        request.addHeader("authorization", (String) SharePreUtil.getData(LoginPhoneActivity.this, AppConstance.JWT, ""));
        // The reply goes to classroomListHttpListener.
        request(3, request, classroomListHttpListener, true, false);
    }

    // 获取班级列表
    private HttpListener<ClassroomListEntity> classroomListHttpListener = new HttpListener<ClassroomListEntity>() {

        @Override
        public void onSucceed(int what, Response<ClassroomListEntity> response) {

            final ClassroomListEntity listEntity = response.get();
            List<ClassroomListEntity.DataBean> dataBeanList = listEntity.getData();
            // Three outcomes by size. With 0 a toast is shown and nothing else happens. With 1
            // that classroom is selected automatically. With 2 or more ReSelectRoomActivity opens
            // and this screen stays on the back stack.
            int size = dataBeanList.size();
            if (size > 0) {
                if (size == 1) {
                    onlyOneSchollClassroom = dataBeanList.get(0);
                    LogUtils.w(" --rid: "+onlyOneSchollClassroom.getCrid());
                    // The school name is stored before the select call, so it is present even if
                    // the room later turns out to be expired.
                    SharePreUtil.saveData(LoginPhoneActivity.this, AppConstance.SCHOOL_NAME, onlyOneSchollClassroom.getCrname());
                    Request<ClassroomSelectEntity> request = new JavaBeanRequest<>
                            ("http://api.school-platform.example/Classroom/select", ClassroomSelectEntity.class);
                    request.addHeader("authorization", (String) SharePreUtil.getData(LoginPhoneActivity.this, AppConstance.JWT, ""));
                    request.add("crid", onlyOneSchollClassroom.getCrid());
                    // Selects the lone classroom by crid; classroomSelectHttpListener handles the
                    // reply.
                    request(10, request, classroomSelectHttpListener, true, false);

                } else {
                    LogUtils.w("  -- intent to SelectRoomActivity  ");

                    Intent intent = new Intent(LoginPhoneActivity.this, ReSelectRoomActivity.class);
                    startActivity(intent);


                }


            } else {
                Toast.makeText(LoginPhoneActivity.this, "网络加载异常", Toast.LENGTH_LONG).show();

            }


        }


        @Override
        public void onFailed(int what, final Response<ClassroomListEntity> response) {
            LogUtils.w("onFailed: " + response.getException().getMessage());


        }
    };


    // 选择学校的返回值处理
    private HttpListener<ClassroomSelectEntity> classroomSelectHttpListener = new HttpListener<ClassroomSelectEntity>() {

        @Override
        public void onSucceed(int what, Response<ClassroomSelectEntity> response) {
            final ClassroomSelectEntity selectEntity = response.get();
            ClassroomSelectEntity.DataBean dataBean = selectEntity.getData();
            // Enddate is read as Unix seconds and compared with the current time in seconds. If
            // the value is null or not a number, parseLong throws, ed stays 0, and 0 is below any
            // current time, so the room counts as expired.
            String endDate = dataBean.getRoomInfo().getEnddate();
            long ed = 0;
            try {
                ed = Long.parseLong(endDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            long now = System.currentTimeMillis() / 1000;
            if (ed < now) {
                showOverdueDialog();
            } else {
                // The group id saved by toSelectRoomOrMainActivity picks which role-specific keys
                // are written.
                String groupid = (String) SharePreUtil.getData(LoginPhoneActivity.this, AppConstance.GROUPID, "");

                // Matched against the student and teacher string resources. Any other group id
                // skips both blocks and stores only the domain, JWT and login flag below.
                if (getResources().getString(R.string.student).equals(groupid)) {
                    SharePreUtil.saveData(LoginPhoneActivity.this, "studentRid", dataBean.getRoomInfo().getCrid());
                    SharePreUtil.saveData(LoginPhoneActivity.this, "hasStudentSelect", true);
                } else if (getResources().getString(R.string.teacher).equals(groupid)) {
                    SharePreUtil.saveData(LoginPhoneActivity.this, "teacherRid", dataBean.getRoomInfo().getCrid());
                    // The template comes from the list entry picked earlier, with null stored as
                    // an empty string.
                    String teplate = LoginPhoneActivity.this.onlyOneSchollClassroom.getTemplate()==null?"":LoginPhoneActivity.this.onlyOneSchollClassroom.getTemplate();
                    LogUtils.w("    --teplate: "+teplate);
                    SharePreUtil.saveData(LoginPhoneActivity.this, "template", teplate);
                    SharePreUtil.saveData(LoginPhoneActivity.this, "isschool", dataBean.getRoomInfo().getIsschool());
                    SharePreUtil.saveData(LoginPhoneActivity.this, "hasTeacherSelect", true);
                    SharePreUtil.saveData(LoginPhoneActivity.this, "property", dataBean.getRoomInfo().getProperty());
                    LogUtils.w("    --property: "+dataBean.getRoomInfo().getProperty());

                }
                SharePreUtil.saveData(LoginPhoneActivity.this, AppConstance.DO_MAIN, dataBean.getRoomInfo().getDomain());


                // Replaces the JWT stored at login with the one returned by the select call.
                SharePreUtil.saveData(LoginPhoneActivity.this, AppConstance.JWT, dataBean.getJwt());
                SharePreUtil.saveData(LoginPhoneActivity.this, "hasLogin", true);

                Intent intent = new Intent(LoginPhoneActivity.this, Main2Activity.class);
                LoginPhoneActivity.this.startActivity(intent);
                // Finishing removes the login screen, so Back from Main2Activity does not return
                // here.
                LoginPhoneActivity.this.finish();

            }
        }

        @Override
        public void onFailed(int what, Response<ClassroomSelectEntity> response) {
            LogUtils.w("  ** onFailed: " + response.getException().getMessage());
        }
    };



    //**********弹出窗事件****************************************************************//
    private boolean validate(View view, String name, String psw) {
        // Checks the name first, so at most one toast appears. For example, with both fields empty
        // only the username prompt is shown.
        boolean validateSuccess = false;
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(psw)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
        } else {
            validateSuccess = true;
        }
        return validateSuccess;
    }

    private void showOverdueDialog() {
        // On an expired room the user stays on this screen. Ok only dismisses the dialog and
        // cancel does nothing.
        dialogUtil.showDialog(LoginPhoneActivity.this,
                "",
                "",
                "OverDue",
                new OnMyclickListener() {
                    @Override
                    public void ok() {
                        dialogUtil.dismiss();
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }






    //****************以下为第三方登录部分*************************************

    UMAuthListener authListener = new UMAuthListener() {

        // Shared OAuth callback for the three platform buttons.
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtils.i("onStart");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtils.w("onComplete");
            if (data != null) {
                if (platform.equals(SHARE_MEDIA.SINA)) {
                    boolean isauth = UMShareAPI.get(LoginPhoneActivity.this).isAuthorize(LoginPhoneActivity.this, SHARE_MEDIA.SINA);
                    if (isauth) {
                        getSINAUserInfo();
                    } else {
                        Toast.makeText(LoginPhoneActivity.this, "授权失败，请重新尝试", Toast.LENGTH_LONG).show();


                    }
                } else if (platform.equals(SHARE_MEDIA.QQ)) {
                    boolean isauth = UMShareAPI.get(LoginPhoneActivity.this).isAuthorize(LoginPhoneActivity.this, SHARE_MEDIA.QQ);
                    if (isauth) {
                        getQQUserInfo();
                    } else {
                        Toast.makeText(LoginPhoneActivity.this, "授权失败，请重新尝试", Toast.LENGTH_LONG).show();

                    }
                } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                    boolean isauth = UMShareAPI.get(LoginPhoneActivity.this).isAuthorize(LoginPhoneActivity.this, SHARE_MEDIA.WEIXIN);
                    if (isauth) {
                        getWXUserInfo();
                    } else {
                        Toast.makeText(LoginPhoneActivity.this, "授权失败，请重新尝试", Toast.LENGTH_LONG).show();

                    }
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Any OAuth error gets the same toast, whatever the platform.
            LogUtils.i("onError" + t.getMessage());
            Toast.makeText(LoginPhoneActivity.this, "授权失败，请检查网络或安装应用", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LogUtils.i("onCancel");

        }
    };

    //新浪微博
    private void getSINAUserInfo() {

        // Fetches the Weibo profile; uid becomes the openid and the bean type is "sina".
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                ThirdPlatformCallBackBean thirdPlatfoemCallBackBean = new ThirdPlatformCallBackBean();
                String openid = null;
                // Each pass reads the same fixed keys from data, so the result equals a single
                // pass. An empty map leaves openid null and the bean unset.
                for (Map.Entry<String, String> entry : data.entrySet()) {

                    LogUtils.i("SINAkey:" + entry.getKey());
                    openid = data.get("uid");
                    String sex = data.get("gender");
                    String face = data.get("profile_image_url");
                    String nickName = data.get("name");

                    thirdPlatfoemCallBackBean.setOpenid(openid);
                    thirdPlatfoemCallBackBean.setType("sina");
                    thirdPlatfoemCallBackBean.setSex(sex);
                    thirdPlatfoemCallBackBean.setFace(face);
                    thirdPlatfoemCallBackBean.setNickname(nickName);
                }
                dealWXLogin(openid, thirdPlatfoemCallBackBean);

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }


            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            }

        });
    }

    //微信
    private void getWXUserInfo() {
        // Fetches the WeChat profile with the type "wx".
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

                ThirdPlatformCallBackBean thirdPlatfoemCallBackBean = new ThirdPlatformCallBackBean();
                String openid = null;
                for (Map.Entry<String, String> entry : data.entrySet()) {

                    LogUtils.d("WXkey:" + entry.getKey());
                    // The unionid is sent as the openid to dealWXLogin and stored as the bean id.
                    // The platform openid goes into the bean's openid instead.
                    openid = data.get("unionid");
                    String wxOpenid = data.get("openid");
                    String sex = data.get("gender");
                    String face = data.get("profile_image_url");
                    if (TextUtils.isEmpty(face)) {
                        if (getResources().getString(R.string.boySex).equals(sex)) {
                            face = "";
                        } else {
                            face = "";
                        }
                    }
                    String nickName = data.get("name");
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
            public void onCancel(SHARE_MEDIA platform, int action) {
            }


            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            }

        });
    }

    //QQ
    private void getQQUserInfo() {
        // Fetches the QQ profile; uid becomes the openid, iconurl the face, and the bean type is
        // "qq".
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                ThirdPlatformCallBackBean thirdPlatfoemCallBackBean = new ThirdPlatformCallBackBean();
                String openid = null;
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    String key = entry.getKey();
                    LogUtils.i("QQkey:" + key);

                    openid = data.get("uid");
                    String sex = data.get("gender");
                    String face = data.get("iconurl");
                    String nickName = data.get("name");

                    thirdPlatfoemCallBackBean.setOpenid(openid);
                    thirdPlatfoemCallBackBean.setType("qq");
                    thirdPlatfoemCallBackBean.setSex(sex);
                    thirdPlatfoemCallBackBean.setFace(face);
                    thirdPlatfoemCallBackBean.setNickname(nickName);

                }
                dealWXLogin(openid, thirdPlatfoemCallBackBean);

            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {


            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {


            }

            @Override
            public void onStart(SHARE_MEDIA platform) {


            }


        });

    }

    /**
     * Shared by all three platforms. It posts only the openid and type; the rest of the bean is
     * used only if the server asks for registration.
     */
    private void dealWXLogin(final String openId, final ThirdPlatformCallBackBean thridPlatformCallBackBean) {
        Map<String, String> params = new HashMap<>();
        params.put("openid", openId);
        params.put("type", thridPlatformCallBackBean.getType());
        LogUtils.d(" -- openid : "+openId);
        LogUtils.d(" -- type : "+thridPlatformCallBackBean.getType());



        sendRequest(HttpMethod.POST, "https://i.school-platform.example/otherlogin/login", params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {

                LogUtils.d(" -- 第三方登录"+response);
                // getInt and getString throw JSONException when a field is missing; onResponse
                // declares the exception instead of catching it.
                JSONObject json = new JSONObject(response);
                int status = json.getInt("status");
                // Status 2 opens registration, status 0 continues to the JWT exchange, and any
                // other status shows the server's msg text.
                if (2 == status) {//跳转注册页
                    Intent intent = new Intent(LoginPhoneActivity.this, RegisterActivity.class);
                    intent.putExtra("isDoOtherLogin",true);
                    // The whole profile bean travels as an extra, so registration can use the
                    // nickname, sex and face. The type must be Serializable or Parcelable for
                    // putExtra to accept it.
                    intent.putExtra("callBackBean",thridPlatformCallBackBean);
                    LoginPhoneActivity.this.startActivity(intent);

                } else if (status == 0) {//请求key jwt
                    jumpTomainPage(response);

                } else {
                    Toast.makeText(LoginPhoneActivity.this, json.getString("msg"), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onError(String error) {
                LogUtils.d(" -- 第三方登录"+error);
                Toast.makeText(LoginPhoneActivity.this, error, Toast.LENGTH_LONG).show();

            }
        });
    }

    private void jumpTomainPage(String response) {
        // The full reply is kept in loginRespEntity because key2jwtHttpListener needs its key and
        // group id later.
        loginRespEntity = new Gson().fromJson(response, LoginResponseBean.class);
        String key = loginRespEntity.getK();
        Request<Key2jwtEntity> request = new JavaBeanRequest<>
                ("https://api.school-platform.example/Passport/key2jwt", Key2jwtEntity.class);
        String encodeKey = "";
        try {
            // URL-encodes the key so reserved characters survive as a parameter; for example
            // "a+b/c=" becomes "a%2Bb%2Fc%3D". UTF-8 is always supported, so the catch branch that
            // would leave an empty key does not run.
            encodeKey = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.add("key", encodeKey);
        // The exchanged JWT arrives in key2jwtHttpListener.
        request(0, request, key2jwtHttpListener, true, false);


    }

    private HttpListener<Key2jwtEntity> key2jwtHttpListener = new HttpListener<Key2jwtEntity>() {
        @Override
        public void onSucceed(int what, Response<Key2jwtEntity> response) {

            final Key2jwtEntity key2jwtEntity = response.get();
            LogUtils.i("  ** save jwt");

            // Saves the exchanged JWT before toSelectRoomOrMainActivity reads it for the
            // classroom-list header.
            SharePreUtil.saveData(LoginPhoneActivity.this, AppConstance.JWT, key2jwtEntity.getData().getJwt());
            String groupid = loginRespEntity.getGroupid();
            String key=loginRespEntity.getK();

            toSelectRoomOrMainActivity(key,groupid);
        }

        @Override
        public void onFailed(int what, Response<Key2jwtEntity> response) {
            LogUtils.i("  ** onFailed: " + response.getException().getMessage());

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI, so authorizations that return through another
        // app reach authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets UMShareAPI add its own state to the bundle.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI resources bound to this activity.
        UMShareAPI.get(this).release();
    }

    //退出应用
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits the whole app through AppManager instead of finishing this screen. Returning
        // true stops the default Back handling, and a failing exit is only logged. Other keys keep
        // the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.w("---exit app--");
            try {
                AppManager.getInstance().AppExit(this);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("test", e.getMessage());
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}

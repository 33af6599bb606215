/*
 * Runs the WeChat login screen and its chain of server calls. A WeChat tap authorizes through
 * UMShareAPI, reads the user's profile, and posts the openid to the third-party login endpoint:
 * status 2 opens registration, status 0 goes on, and any other status shows the server message. On
 * success the returned key is exchanged for a JWT, then the classroom list is fetched; with
 * exactly one classroom it is selected automatically, while with several the user picks one in
 * ReSelectRoomActivity. Selecting a classroom checks its end date, stores role-specific data and
 * the new JWT in shared preferences, and opens Main2Activity. The phone button just opens
 * LoginPhoneActivity.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.bean.LoginResponseBean;
import com.welberia.ebanhui_android.bean.ThirdPlatformCallBackBean;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.ClassroomListEntity;
import com.welberia.ebanhui_android.entity.ClassroomSelectEntity;
import com.welberia.ebanhui_android.entity.Key2jwtEntity;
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
 * 登录2.0界面
 */

public class Login2Activity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.tv_wx_login)                   //微信登录
            TextView tv_wx_login;
    @InjectView(R.id.tv_phone_login)                //手机登录
            TextView tv_phone_login;

    /**
     * Set in jumpTomainPage and read in key2jwtHttpListener, so the key-to-JWT response must come
     * after the parse that fills it.
     */
    private LoginResponseBean loginRespEntity;      //登录响应实体
    /**
     * Set only when the list has exactly one classroom; that is also the only case that sends the
     * select request, so it is set whenever classroomSelectHttpListener reads its template.
     */
    private ClassroomListEntity.DataBean onlyOneSchollClassroom;  //唯一的班级对象,为了暂存
    /**
     * Both buttons share this timestamp, so a tap on either one blocks taps on both for 500 ms.
     */
    private long wxLoginLastTime;                   //防止多次点击登录,校验500ms
    private DialogUtil dialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogUtil = DialogUtil.getInstance();
        tv_phone_login.setOnClickListener(this);
        tv_wx_login.setOnClickListener(this);
        //是手机、Android版本不低于5.0则设置状态栏颜色
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }


    @Override
    public int getLayOutId() {
        return R.layout.activity_login2;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wx_login:  //微信登录
                // Example: after an accepted tap at time t, a tap at t+300 ms is ignored, and one
                // at t+600 ms is accepted and moves the window on.
                if (System.currentTimeMillis() - wxLoginLastTime > 500) {
                    wxLoginLastTime = System.currentTimeMillis();
                    UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, authListener);
                }
                break;
            case R.id.tv_phone_login://手机登录
                if (System.currentTimeMillis() - wxLoginLastTime > 500) {
                    wxLoginLastTime = System.currentTimeMillis();
                    Intent intent = new Intent(Login2Activity.this, LoginPhoneActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }


    /**
     * 微信登录授权监听器
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtils.d(" -- onStart ");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtils.d(" -- onComplete");
            // Acts only on a non-null result from WeChat, and checks again that the app is
            // authorized before it fetches the profile.
            if (data != null && platform.equals(SHARE_MEDIA.WEIXIN)) {
                boolean isauth = UMShareAPI.get(Login2Activity.this).isAuthorize(Login2Activity.this, SHARE_MEDIA.WEIXIN);
                if (isauth) {
                    getWXUserInfo();
                } else {
                    Toast.makeText(Login2Activity.this, "授权失败，请重新尝试", Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LogUtils.d("  -- onError " + t.getMessage());
            Toast.makeText(Login2Activity.this, "授权失败，请检查网络或安装应用", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LogUtils.d(" -- onCancel - ");
        }
    };

    /**
     * 获取微信信息
     */
    private void getWXUserInfo() {
        // Only onComplete does anything here; profile errors and cancels end the flow quietly.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                ThirdPlatformCallBackBean thirdPlatfoemCallBackBean = new ThirdPlatformCallBackBean();
                String openid = null;
                String face = "";
                String sex = "";
                String nickName = "";
                String wxOpenid = "";
                //输出微信用户信息的字段名
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    LogUtils.d("WXkey:" + entry.getKey());
                    // The "unionid" value becomes both the bean id and the openid that dealWXLogin
                    // sends, while the "openid" value goes only into the bean.
                    openid = data.get("unionid");//微信用户的uuid
                    wxOpenid = data.get("openid");
                    sex = data.get("gender");
                    face = data.get("profile_image_url");
                    if (TextUtils.isEmpty(face)) {
                        if (getResources().getString(R.string.boySex).equals(sex)) {
                            face = "";
                        } else {
                            face = "";
                        }
                    }
                    nickName = data.get("name");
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
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {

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
     * 在没有注册过的情况下，跳到注册页面完成注册，然后登录；
     * 在注册过的情况下，直接走登录流程
     *
     * @param openId
     * @param thridPlatformCallBackBean
     */
    private void dealWXLogin(final String openId, final ThirdPlatformCallBackBean thridPlatformCallBackBean) {
        Map<String, String> params = new HashMap<>();
        // The server is given the unionid under the "openid" key, with type "wx" from the bean.
        params.put("openid", openId);
        params.put("type", thridPlatformCallBackBean.getType());
        LogUtils.d(" -- openid : " + openId);
        LogUtils.d(" -- type : " + thridPlatformCallBackBean.getType());
        sendRequest(HttpMethod.POST, "https://i.learning.example/otherlogin/login", params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {
                LogUtils.d(" -- 第三方登录" + response);
                JSONObject jsonObject = new JSONObject(response);
                int status = jsonObject.getInt("status");
                // getInt and getString throw JSONException when a field is missing, and onResponse
                // passes that on through its throws clause.
                if (2 == status) {
                    //跳转注册界面
                    Intent intent = new Intent(Login2Activity.this, RegisterActivity.class);
                    intent.putExtra("isDoOtherLogin", true);
                    // The registration screen gets the whole profile bean, so it can finish
                    // sign-up and then log in.
                    intent.putExtra("callBackBean", thridPlatformCallBackBean);
                    startActivity(intent);
                } else if (status == 0) {
                    jumpTomainPage(response);
                } else {
                    Toast.makeText(Login2Activity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(String error) {
                LogUtils.d(" -- 第三方登录" + error);
                Toast.makeText(Login2Activity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 用登录返回的key换取jwt
     *
     * @param response
     */
    private void jumpTomainPage(String response) {
        // Keeps the parsed response in loginRespEntity, because the JWT listener needs its groupid
        // and key later.
        loginRespEntity = new Gson().fromJson(response, LoginResponseBean.class);
        String k = loginRespEntity.getK();

        Request<Key2jwtEntity> key2JWTRequest = new JavaBeanRequest<>("https://api.learning.example/Passport/key2jwt", Key2jwtEntity.class);
        String encode_Key = "";
        try {
            // UTF-8 is always supported, so the catch does not run in practice; if it did, an
            // empty key would be sent.
            encode_Key = URLEncoder.encode(k, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        key2JWTRequest.add("key", encode_Key);
        request(0, key2JWTRequest, key2jwtHttpListener, true, false);
    }

    /**
     * 跳转主页，或者选择班级页面
     *
     * @param key
     * @param groupid    组标示
     */
    private void toSelectRoomOrMainActivity(final String key, final String groupid) {
        // The key and group id are saved first, because the select listener later reads the group
        // id back from preferences to pick the role.
        SharePreUtil.saveData(Login2Activity.this, AppConstance.KEY, key);
        SharePreUtil.saveData(Login2Activity.this, AppConstance.GROUPID, groupid);
        Request<ClassroomListEntity> classhroomListRequest = new JavaBeanRequest<>("https://api.learning.example/Classroom/list", ClassroomListEntity.class);
        // The header comes from the JWT saved in preferences, so this must run after
        // key2jwtHttpListener stores it, which is where it is called from.
        classhroomListRequest.addHeader("authorization", (String) SharePreUtil.getData(Login2Activity.this, AppConstance.JWT, ""));
        request(3, classhroomListRequest, classroomListHttpListener, true, false);
    }

    /**
     * key2JWT 监听器
     */
    private HttpListener<Key2jwtEntity> key2jwtHttpListener = new HttpListener<Key2jwtEntity>() {
        @Override
        public void onSucceed(int what, Response<Key2jwtEntity> response) {
            Key2jwtEntity key2jwtEntity = response.get();
            LogUtils.i("  ** save jwt");
            // Saved before toSelectRoomOrMainActivity, whose classroom request reads this JWT back
            // as its authorization header.
            SharePreUtil.saveData(Login2Activity.this, AppConstance.JWT, key2jwtEntity.getData().getJwt());

            String groupid = loginRespEntity.getGroupid();
            String k = loginRespEntity.getK();
            toSelectRoomOrMainActivity(k, groupid);
        }

        @Override
        public void onFailed(int what, Response<Key2jwtEntity> response) {
            // Failure is only logged, and the user stays on this screen with no message.
            LogUtils.i("  ** onFailed: " + response.getException().getMessage());
        }
    };

    /**
     * 获取班级列表监听器
     */
    private HttpListener<ClassroomListEntity> classroomListHttpListener = new HttpListener<ClassroomListEntity>() {
        @Override
        public void onSucceed(int what, Response<ClassroomListEntity> response) {
            List<ClassroomListEntity.DataBean> dataBeanList = response.get().getData();
            // Three cases: zero classrooms shows a toast, one is selected automatically, and more
            // than one opens ReSelectRoomActivity for the user to choose.
            if (dataBeanList.size() > 0) {
                if (dataBeanList.size() == 1) {
                    onlyOneSchollClassroom = dataBeanList.get(0);
                    LogUtils.w("rid==========" + onlyOneSchollClassroom.getCrid());
                    SharePreUtil.saveData(Login2Activity.this, AppConstance.SCHOOL_NAME, onlyOneSchollClassroom.getCrname());
                    //如果该账号下只有一个班级则调用选择班级接口
                    Request<ClassroomSelectEntity> classhroomSelectRequest = new JavaBeanRequest<>("https://api.learning.example/Classroom/select", ClassroomSelectEntity.class);
                    classhroomSelectRequest.addHeader("authorization", (String) SharePreUtil.getData(Login2Activity.this, AppConstance.JWT, ""));
                    // Selects the only classroom by its crid, using the same JWT header as the
                    // list request.
                    classhroomSelectRequest.add("crid", onlyOneSchollClassroom.getCrid());
                    request(10, classhroomSelectRequest, classroomSelectHttpListener, true, false);
                } else {
                    //如果该账号下有多个班级
                    LogUtils.w("  -- intent to SelectRoomActivity  ");
                    Intent intent = new Intent(Login2Activity.this, ReSelectRoomActivity.class);
                    startActivity(intent);
                }
            } else {
                Toast.makeText(Login2Activity.this, "网络加载异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailed(int what, Response<ClassroomListEntity> response) {
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };

    /**
     * 选择班级监听器
     */
    private HttpListener<ClassroomSelectEntity> classroomSelectHttpListener = new HttpListener<ClassroomSelectEntity>() {
        @Override
        public void onSucceed(int what, Response<ClassroomSelectEntity> response) {
            ClassroomSelectEntity.DataBean dataBean = response.get().getData();
            // The end date is parsed as whole seconds, to compare against currentTimeMillis
            // divided by 1000.
            String endTimeStr = dataBean.getRoomInfo().getEnddate();
            long endTime = 0;
            try {
                // If parsing fails, endTime stays 0, which is below any current time, so the
                // overdue dialog is shown.
                endTime = Long.parseLong(endTimeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            long presentTime = System.currentTimeMillis() / 1000;
            // Example: with an end of 1000 and a current time of 2000 seconds, the dialog is shown
            // and nothing is saved.
            if (endTime < presentTime) {
                showOverdueDialog();
            } else {
                String groupId = (String) SharePreUtil.getData(Login2Activity.this, AppConstance.GROUPID, "");
                // The stored group id is compared with the student and teacher string resources;
                // if it matches neither, only the domain, JWT and login flag are saved.
                if (getResources().getString(R.string.student).equals(groupId)) {
                    SharePreUtil.saveData(Login2Activity.this, "studentRid", dataBean.getRoomInfo().getCrid());
                    SharePreUtil.saveData(Login2Activity.this, "hasStudentSelect", true);
                } else if (getResources().getString(R.string.teacher).equals(groupId)) {
                    SharePreUtil.saveData(Login2Activity.this, "teacherRid", dataBean.getRoomInfo().getCrid());
                    SharePreUtil.saveData(Login2Activity.this, "template", onlyOneSchollClassroom.getTemplate());
                    SharePreUtil.saveData(Login2Activity.this, "isschool", dataBean.getRoomInfo().getIsschool());
                    SharePreUtil.saveData(Login2Activity.this, "hasTeacherSelect", true);
                    SharePreUtil.saveData(Login2Activity.this, "property", dataBean.getRoomInfo().getProperty());
                }
                SharePreUtil.saveData(Login2Activity.this, AppConstance.DO_MAIN, dataBean.getRoomInfo().getDomain());
                // Replaces the JWT from the key exchange with the one returned by classroom
                // selection.
                SharePreUtil.saveData(Login2Activity.this, AppConstance.JWT, dataBean.getJwt());

                // The login flag is set only after all the other values are stored, and this
                // screen finishes so back does not return to it.
                SharePreUtil.saveData(Login2Activity.this, "hasLogin", true);
                startActivity(new Intent(Login2Activity.this, Main2Activity.class));
                finish();
            }
        }

        @Override
        public void onFailed(int what, Response<ClassroomSelectEntity> response) {
            LogUtils.w("  ** onFailed: " + response.getException().getMessage());
        }
    };

    /**
     * 显示过期对话框
     */
    private void showOverdueDialog() {
        // OK only closes the dialog and cancel does nothing, so an expired classroom leaves the
        // user on the login screen.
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

}

/*
 * Runs the second registration step: phone and code arrive through the launching intent, while
 * username, password and confirmation are typed here and checked by validate. A plain sign-up
 * posts once and closes on success. A third-party sign-up posts, then logs in, stores the
 * credentials, JWT and uid in shared preferences, and fetches the classroom list. With one
 * classroom it selects that classroom, checks its end date, stores role-specific settings and
 * opens the main screen; with several it opens the classroom chooser. The phone-field button
 * separately requests a verification code, and each later step reads values stored by the one
 * before it.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.bean.LoginResponseBean;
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
import com.welberia.ebanhui_android.util.LoginResponseBeanHelper;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.util.Utils;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Register2Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled by the injector before use; ivBack and iv_back below are bound to the same view.
     */
    @InjectView(R.id.et_register_cell_phone)
    EditText etRegistercellPhone;
    @InjectView(R.id.et_register_validate)
    EditText etRegisterValidate;
    @InjectView(R.id.et_register_nickname)
    EditText rtRegisterNickName;
    @InjectView(R.id.et_register_psw)
    EditText etRegisterPsw;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.iv_back)
    ImageView ivBack;
    @InjectView(R.id.tv_bundle)
    TextView tvBundle;
    @InjectView(R.id.et_comfirm_psw)
    EditText et_comfirm_psw;
    @InjectView(R.id.tv_nickname_warring)
    TextView tv_nickname_warring;
    @InjectView(R.id.bt_validate)
    TextView bt_validate;
    @InjectView(R.id.iv_back)
    ImageView iv_back;
    @InjectView(R.id.bt_agree_register)
    TextView bt_agree_register;

    /**
     * Taken from the launching intent in onCreate; it supplies the openid, type, sex, face,
     * nickname and id sent on third-party registration and is forwarded to the bind screen.
     */
    private ThirdPlatformCallBackBean thirdPlatformCallBackBean;
    private boolean isDoOtherLogin;
    /**
     * phone and code come from the intent, not from the phone field on this screen, and validate
     * requires both to be non-empty.
     */
    private String phone;
    private String code;
    /**
     * Set only when the classroom list has exactly one entry; the select listener reads its
     * template in the teacher branch, and that request is only issued after this is set.
     */
    private ClassroomListEntity.DataBean onlyOneSchollClassroom;
    /**
     * 注册回调监听
     */
    private ResponseListener registerResponse = new ResponseListener() {
        @Override
        public void onResponse(String response) {
            LogUtils.d(" 注册====" + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // This local code shadows the verification-code field of the same name.
                int code = jsonObject.getInt("status");
                if (code == 0) {
                    Toast.makeText(Register2Activity.this, "注册成功", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    String msg = jsonObject.getString("msg");
                    Toast.makeText(Register2Activity.this, msg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(String error) {
            Toast.makeText(Register2Activity.this, error, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * 跳转到绑定界面
     */
    @OnClick(R.id.tv_bundle)
    public void toBundle() {
        Intent intent = new Intent(this, BundingActivity.class);
        if (thirdPlatformCallBackBean != null) {
            intent.putExtra("callBackBean", thirdPlatformCallBackBean);
        }
        startActivity(intent);
    }

    /**
     * 检验手机号
     *
     * @param mobiles
     * @return
     */
    public boolean isMobileNO(String mobiles) {
        // Worked example: "13812345678" matches (1, then 3, then nine digits); "12812345678" fails
        // on the second digit, and a 12-digit number fails because matches needs the whole string
        // to fit.
        String telRegex = "[1][34578]\\d{9}";//"[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

    /**
     * 登录界面获取信息
     */
    private HttpListener<LoginEntity> LoginHttpListener = new HttpListener<LoginEntity>() {
        // Runs after the login that follows a successful third-party registration.
        @Override
        public void onSucceed(int what, Response<LoginEntity> response) {

            LoginEntity loginEntity = response.get();
            LogUtils.w("  ** response received");

            //登录成功，保存信息
            SharePreUtil.saveData(Register2Activity.this, AppConstance.USER_NAME, (rtRegisterNickName.getText().toString().trim()));
            SharePreUtil.saveData(Register2Activity.this, AppConstance.USER_PSW, (etRegisterPsw.getText().toString().trim()));
            // The JWT must be saved before toSelectRoomOrMainActivity, because that method reads
            // it back as the authorization header.
            SharePreUtil.saveData(Register2Activity.this, AppConstance.JWT, loginEntity.getData().getJwt());
            SharePreUtil.saveData(Register2Activity.this, AppConstance.UID, loginEntity.getData().getUid());
            String key = loginEntity.getData().getKey();
            String groupid = loginEntity.getData().getGroupid();
            LogUtils.w("  ** save jwt");


            //每次登录成功都获取班级列表，如果只有一个班级，则直接进行主页面，选择岗位，然后登录成功
            toSelectRoomOrMainActivity(key, groupid);

        }

        @Override
        public void onFailed(int what, Response<LoginEntity> response) {
            // A failed login is only logged; the user gets no toast.
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };

    /**
     * 班级列表
     */
    private HttpListener<ClassroomListEntity> classroomListHttpListener = new HttpListener<ClassroomListEntity>() {

        @Override
        public void onSucceed(int what, Response<ClassroomListEntity> response) {

            // An empty list lands in the else branch with a toast and no navigation.
            List<ClassroomListEntity.DataBean> dataBeanList = response.get().getData();

            if (dataBeanList.size() > 0) {
                // Exactly one classroom: skip the chooser and select it directly with request code
                // 10.
                if (dataBeanList.size() == 1) {
                    onlyOneSchollClassroom = dataBeanList.get(0);
                    LogUtils.w(" --rid: " + onlyOneSchollClassroom.getCrid());
                    SharePreUtil.saveData(Register2Activity.this, AppConstance.SCHOOL_NAME, onlyOneSchollClassroom.getCrname());

                    //只有一个班级，则直接客户端跳到 主页面
                    //1.组装获取body
                    Request<ClassroomSelectEntity> request = new JavaBeanRequest<>("http://api.learning.example/Classroom/select", ClassroomSelectEntity.class);
                    // Uses the JWT stored by the login listener.
                    request.addHeader("authorization", (String) SharePreUtil.getData(Register2Activity.this, AppConstance.JWT, ""));
                    request.add("crid", onlyOneSchollClassroom.getCrid());
                    //2.去请求服务，获得响应
                    request(10, request, classroomSelectHttpListener, true, false);

                } else {
                    // 多个班级则跳转到 班级选择页面
                    LogUtils.w("  -- intent to SelectRoomActivity  ");
                    // More than one classroom: open the chooser; this screen is not finished here.
                    Intent intent = new Intent(Register2Activity.this, ReSelectRoomActivity.class);
                    startActivity(intent);
                }
            } else {
                Toast.makeText(Register2Activity.this, "网络加载异常", Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onFailed(int what, Response<ClassroomListEntity> response) {
            // Failure is only logged.
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };

    /**
     * 选择完班级信息
     */
    private HttpListener<ClassroomSelectEntity> classroomSelectHttpListener = new HttpListener<ClassroomSelectEntity>() {
        @Override
        public void onSucceed(int what, Response<ClassroomSelectEntity> response) {

            ClassroomSelectEntity.DataBean data = response.get().getData();

            // 判断当前班级是否到期，到期则提示用户，不进入主页面，
            String enddate = data.getRoomInfo().getEnddate();
            // enddate is read as seconds since the epoch. If it does not parse, longTime stays 0,
            // which is below any current time, so the overdue dialog is shown. Example: enddate
            // "1000" is far below the current seconds value and also counts as expired.
            long longTime = 0;
            try {
                longTime = Long.parseLong(enddate);
            } catch (Exception e) {
                e.printStackTrace();

            }
            // Divides by 1000 so both sides of the comparison are in seconds.
            long currentTimeMillis = System.currentTimeMillis() / 1000;
            if (longTime < currentTimeMillis) {
                showOverdueDialog();
            } else {
                //client跳到主页时，要额外设置每个角色的rid
                String groupid = (String) SharePreUtil.getData(Register2Activity.this, AppConstance.GROUPID, "");
                if (getResources().getString(R.string.student).equals(groupid)) {
                    SharePreUtil.saveData(Register2Activity.this, "studentRid", data.getRoomInfo().getCrid());
                    SharePreUtil.saveData(Register2Activity.this, "hasStudentSelect", true);
                } else if (getResources().getString(R.string.teacher).equals(groupid)) {
                    SharePreUtil.saveData(Register2Activity.this, "teacherRid", data.getRoomInfo().getCrid());
                    // template为null ，异常
                    String teplate = onlyOneSchollClassroom.getTemplate() == null ? "" : onlyOneSchollClassroom.getTemplate();
                    LogUtils.w("    --teplate: " + teplate);
                    SharePreUtil.saveData(Register2Activity.this, "template", teplate);


                    SharePreUtil.saveData(Register2Activity.this, "isschool", data.getRoomInfo().getIsschool());
                    SharePreUtil.saveData(Register2Activity.this, "hasTeacherSelect", true);
                    SharePreUtil.saveData(Register2Activity.this, "property", data.getRoomInfo().getProperty());
                    LogUtils.w("    --property: " + data.getRoomInfo().getProperty());
                }

                SharePreUtil.saveData(Register2Activity.this, AppConstance.DO_MAIN, data.getRoomInfo().getDomain());
                // Replaces the login JWT with the one returned by the select call.
                SharePreUtil.saveData(Register2Activity.this, AppConstance.JWT, data.getJwt());
                SharePreUtil.saveData(Register2Activity.this, "hasLogin", true);
                startActivity(new Intent(Register2Activity.this, Main2Activity.class));
                // Closing this screen keeps back navigation from returning to registration.
                finish();

            }
        }

        @Override
        public void onFailed(int what, Response<ClassroomSelectEntity> response) {
            LogUtils.w("  ** onFailed: " + response.getException().getMessage());

        }
    };


    /**
     * 确认注册
     */
    public void agreeRegister() {
        // Nothing is sent unless every check in validate passes; on the third-party path nothing
        // is sent either when no callback bean came with the intent.
        boolean validateSuccess = validate();
        if (validateSuccess) {
            if (isDoOtherLogin) {
                if (thirdPlatformCallBackBean != null) {
                    Map<String, String> params = new HashMap<>();
                    // create and version are sent as fixed values alongside the third-party
                    // profile fields.
                    params.put("create", "1");
                    params.put("openid", thirdPlatformCallBackBean.getOpenid());
                    params.put("type", thirdPlatformCallBackBean.getType());
                    params.put("sex", thirdPlatformCallBackBean.getSex());
                    params.put("face", thirdPlatformCallBackBean.getFace());
                    params.put("nickname", thirdPlatformCallBackBean.getNickname());
                    params.put("version", "2");
                    // Only a "wx" account adds unionid, filled from the bean's id.
                    if ("wx".equals(thirdPlatformCallBackBean.getType())) {
                        params.put("unionid", thirdPlatformCallBackBean.getId());
                        LogUtils.d("unionid" + thirdPlatformCallBackBean.getId());
                    }
                    params.put("username", rtRegisterNickName.getText().toString().trim());
                    params.put("password", etRegisterPsw.getText().toString().trim());
                    params.put("mobile", phone);
                    params.put("code", code);
                    sendRequest(HttpMethod.POST, "https://i.learning.example/otherlogin/register", params, new ResponseListener() {
                        @Override
                        public void onResponse(String response) throws JSONException, ParseException {
                            LogUtils.d("第三方登录没有账号" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            // The body is parsed twice, once as JSON for the status and once by
                            // Gson into LoginResponseBean.
                            LoginResponseBean loginResponseBean = new Gson().fromJson(response, LoginResponseBean.class);
                            //保存第三方登录成功后的返回信息
                            LoginResponseBeanHelper loginResponseBeanHelper = LoginResponseBeanHelper.getInstance();
                            // The response is stored before status is checked, so it is saved even
                            // when registration was refused.
                            loginResponseBeanHelper.setLoginResponseBean(Register2Activity.this, loginResponseBean, AppConstance.SPNAME_LOGIN_INFO, "LOGIN_INFO");

                            int status = jsonObject.getInt("status");
                            if (status == 0) {
                                Toast.makeText(Register2Activity.this, "注册成功", Toast.LENGTH_LONG).show();


                                //nohttp Login
                                Request<LoginEntity> request = new JavaBeanRequest<>("https://api.learning.example/Passport/login", LoginEntity.class);
                                request.add("username", rtRegisterNickName.getText().toString().trim());
                                request.add("password", etRegisterPsw.getText().toString().trim());
                                request(0, request, LoginHttpListener, false, true);


                            } else if (status == 1) {
                                Toast.makeText(Register2Activity.this, "该账号已注册", Toast.LENGTH_LONG).show();
                            }
                        }
                        @Override
                        public void onError(String error) {
                            Toast.makeText(Register2Activity.this, error, Toast.LENGTH_LONG).show();
                        }


                    });


                }
            } else {
                // The plain endpoint takes different parameter names (passwd, user) from the
                // third-party one.
                Map<String, String> params = new HashMap();
                params.put("mobile", phone);
                params.put("passwd", etRegisterPsw.getText().toString().trim());
                params.put("code", code);
                params.put("user", rtRegisterNickName.getText().toString().trim());
                sendRequest(HttpMethod.POST, "https://i.learning.example/reg", params, registerResponse);
            }
        }
    }


    /**
     * Checks run in a fixed order and stop at the first failure, which shows a toast and returns
     * false. The username must be 6 to 15 characters after trimming, phone and code must be
     * present, the password must be 6 to 16 characters, and the confirmation must equal it.
     * Example: username "abcde" has length 5 and stops at the first length check.
     */
    private boolean validate() {
        boolean reuslt = false;
        String psw = etRegisterPsw.getText().toString().trim();
        String comfirm_psw = et_comfirm_psw.getText().toString().trim();
        String nickName = rtRegisterNickName.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_LONG).show();
            return reuslt;
        } else {
            int length = nickName.length();
            if (length < 6) {
                Toast.makeText(this, "用户名长度不能小于6位", Toast.LENGTH_LONG).show();
                return reuslt;
            } else if (length > 15) {
                Toast.makeText(this, "用户名长度不能大于15位", Toast.LENGTH_LONG).show();
                return reuslt;
            }
        }
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
            return reuslt;
        }
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
            return reuslt;
        }
        if (TextUtils.isEmpty(psw)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
            return reuslt;
        } else {
            int length = psw.length();
            if (length < 6) {
                Toast.makeText(this, "密码长度不能小于6位", Toast.LENGTH_LONG).show();
                return reuslt;
            } else if (length > 16) {
                Toast.makeText(this, "密码长度不能大于16位", Toast.LENGTH_LONG).show();
                return reuslt;
            }
        }
        // An empty confirmation gets the same mismatch message as a differing one.
        if (TextUtils.isEmpty(comfirm_psw)) {
            Toast.makeText(this, "两次密码不一致", Toast.LENGTH_LONG).show();
        } else {
            if (psw.equals(comfirm_psw)) {
                // The only place result becomes true.
                reuslt = true;
            } else {
                Toast.makeText(this, "两次密码不一致", Toast.LENGTH_LONG).show();
            }
        }

        return reuslt;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Extras are read before initView, because initView uses isDoOtherLogin to decide whether
        // the bind link is shown.
        if (intent != null) {
            phone = intent.getStringExtra("phone");
            code = intent.getStringExtra("code");
            isDoOtherLogin = intent.getBooleanExtra("isDoOtherLogin", false);
            thirdPlatformCallBackBean = (ThirdPlatformCallBackBean) intent.getSerializableExtra("callBackBean");
        }

        // Reads the bound views, so they must already be injected when this runs.
        initView();

        // The status bar is recoloured only on phones running API 21 or later.
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
        // Both buttons route to this activity's onClick; the bind text already calls toBundle
        // through its injected listener.
        bt_validate.setOnClickListener(this);
        bt_agree_register.setOnClickListener(this);
        rtRegisterNickName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Must be set before showOverdueDialog can run.
        dialogUtil = DialogUtil.getInstance();
    }



    private void initView() {
        initTitle();
        if (isDoOtherLogin) {
            tvBundle.setVisibility(View.VISIBLE);
        } else {
            tvBundle.setVisibility(View.GONE);
        }
        // Shows the warning while the length is outside 6 to 15, the same bounds validate uses;
        // this count is taken before trimming, while validate trims first.
        rtRegisterNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = rtRegisterNickName.getText().length();
                if (length < 6 || length > 15) {
                    tv_nickname_warring.setVisibility(View.VISIBLE);
                } else {

                    tv_nickname_warring.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    private void initTitle() {
        tvTitle.setText("注册");
        ivBack.setVisibility(View.VISIBLE);
        // Same view as ivBack, so this listener closes the screen when the visible back icon is
        // tapped.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_register2;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_validate:
          /*验证手机号是否正确*/
                if (TextUtils.isEmpty(etRegistercellPhone.getText().toString().trim())) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!isMobileNO(etRegistercellPhone.getText().toString().trim())) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
                    return;
                } else {

            /*发送验证码*/
                    Map<String, String> params = new HashMap();
                    params.put("mobile", etRegistercellPhone.getText().toString().trim());
                    // Sends the typed phone number to request an SMS code; the code itself reaches
                    // this screen only through the intent.
                    sendRequest(HttpMethod.POST, "http://i.learning.example/reg/sendCode", params, new ResponseListener() {
                        @Override
                        public void onResponse(String response) throws JSONException, ParseException {
                            LogUtils.d("验证码==" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            // This response reports its result under "code", not "status" as the
                            // registration calls do; 0 appends a wait notice to the server
                            // message.
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            if (code == 0) {
                                Toast.makeText(Register2Activity.this, msg + "请稍等....", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(Register2Activity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            Toast.makeText(Register2Activity.this, error, Toast.LENGTH_LONG).show();
                        }


                    });
                }
                break;
            case R.id.bt_agree_register://确定注册
                agreeRegister();
                break;
        }
    }

    /**
     * 跳转到班级选择或主页面
     *
     * @param key
     * @param groupid
     */
    private void toSelectRoomOrMainActivity(String key, String groupid) {

        //保存Key、和角色
        //如果有多个班级，显示班级列表，用户选择班级；如果只有一个班级，则直接客户端跳到主页面
        SharePreUtil.saveData(this, AppConstance.KEY, key);
        //保存角色类型id
        SharePreUtil.saveData(this, AppConstance.GROUPID, groupid);

        Request<ClassroomListEntity> request = new JavaBeanRequest<>("https://api.learning.example/Classroom/list", ClassroomListEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        // Request code 3; classroomListHttpListener then picks the single-room path or the
        // chooser.
        request(3, request, classroomListHttpListener, true, false);
    }

    private DialogUtil dialogUtil;

    /**
     * 班级到期时弹的对话框
     */
    private void showOverdueDialog() {
        // Confirming only dismisses the dialog and cancel does nothing, so the user stays on this
        // screen.
        dialogUtil.showDialog(Register2Activity.this, "", "", "OverDue", new OnMyclickListener() {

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

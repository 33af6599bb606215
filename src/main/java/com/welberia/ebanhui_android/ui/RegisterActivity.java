/*
 * Registration screen that collects a phone number, SMS code, user name and password, and either
 * hands them to Register2Activity or posts them itself. The code button validates the phone and
 * asks the server to send a code; the agree button checks that phone and code are filled in.
 * agreeRegister posts to one of two endpoints depending on isDoOtherLogin; on the third-party path
 * a successful register triggers a login, then a classroom list fetch, then, when exactly one
 * classroom comes back, a classroom select that stores role settings and opens Main2Activity.
 * Those listeners pass state through saved preferences (JWT, GROUPID) and through
 * onlyOneSchollClassroom, so their calls must happen in that order.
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.et_register_cell_phone)
    EditText etRegistercellPhone;               //手机号
    @InjectView(R.id.et_register_validate)
    EditText etRegisterValidate;               //手机号验证码


    @InjectView(R.id.et_register_nickname)
    EditText rtRegisterNickName;               //用户名

    @InjectView(R.id.et_register_psw)
    EditText etRegisterPsw;                    //登录密码

    @InjectView(R.id.tv_title)
    TextView tvTitle;

    /**
     * ivBack and iv_back are bound to the same view; initTitle makes it visible through one and
     * sets its listener through the other.
     */
    @InjectView(R.id.iv_back)
    ImageView ivBack;
    @InjectView(R.id.iv_back)
    ImageView iv_back;

    /**
     * Read from the intent in onCreate; it decides whether the bundle link is shown, which
     * endpoint agreeRegister posts to, and it is forwarded to Register2Activity.
     */
    private boolean isDoOtherLogin;

    @InjectView(R.id.tv_bundle)
    TextView tvBundle;
    @InjectView(R.id.et_comfirm_psw)
    EditText et_comfirm_psw;
    @InjectView(R.id.tv_nickname_warring)
    TextView tv_nickname_warring;
    @InjectView(R.id.bt_validate)
    TextView bt_validate;
    @InjectView(R.id.bt_agree_register)
    TextView bt_agree_register;

    /**
     * Opens BundingActivity, adding the third-party callback bean only when one arrived with the
     * intent; the injector's click listener on tv_bundle calls this.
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
     * Obtained at the end of onCreate and used by showOverdueDialog to show and dismiss the
     * dialog.
     */
    private DialogUtil dialogUtil;

    /**
     * Handles the plain registration reply: status 0 shows success and closes the screen, any
     * other status shows the server's msg.
     */
    private ResponseListener registerResponse = new ResponseListener() {
        @Override
        public void onResponse(String response) {
            LogUtils.d(" 注册====" + response);

            try {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("status");
                if (code == 0) {
                    Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    String msg = jsonObject.getString("msg");
                    Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(String error) {
            Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Handles the login that follows a third-party registration: it saves the name and password
     * typed on this screen plus the returned jwt and uid, then passes key and groupid on to the
     * classroom lookup.
     */
    private HttpListener<LoginEntity> LoginHttpListener = new HttpListener<LoginEntity>() {
        @Override
        public void onSucceed(int what, Response<LoginEntity> response) {
            LoginEntity loginEntity = response.get();
            LogUtils.w("  ** response jwt: " + response.get().toString());

            SharePreUtil.saveData(RegisterActivity.this, AppConstance.USER_NAME, rtRegisterNickName.getText().toString().trim());
            SharePreUtil.saveData(RegisterActivity.this, AppConstance.USER_PSW, etRegisterPsw.getText().toString().trim());
            // The JWT must be saved here before the next step, because toSelectRoomOrMainActivity
            // reads it back for the authorization header.
            SharePreUtil.saveData(RegisterActivity.this, AppConstance.JWT, loginEntity.getData().getJwt());
            SharePreUtil.saveData(RegisterActivity.this, AppConstance.UID, loginEntity.getData().getUid());
            String key = loginEntity.getData().getKey();
            String groupid = loginEntity.getData().getGroupid();
            LogUtils.w("  ** save jwt");
            //进入下一步
            toSelectRoomOrMainActivity(key, groupid);
        }

        @Override
        public void onFailed(int what, Response<LoginEntity> response) {
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };
    /**
     * Branches on how many classrooms the account has: none shows a load error, exactly one is
     * selected automatically, more than one opens ReSelectRoomActivity while this activity stays
     * open. For example, a list of three goes to ReSelectRoomActivity.
     */
    private HttpListener<ClassroomListEntity> classroomListHttpListener = new HttpListener<ClassroomListEntity>() {

        @Override
        public void onSucceed(int what, Response<ClassroomListEntity> response) {
            List<ClassroomListEntity.DataBean> dataBeanList = response.get().getData();


            if (dataBeanList.size() > 0) {
                if (dataBeanList.size() == 1) {
                    //只有一个空间，直接选择该空间
                    onlyOneSchollClassroom = dataBeanList.get(0);
                    LogUtils.w(" --rid: " + onlyOneSchollClassroom.getCrid());
                    SharePreUtil.saveData(RegisterActivity.this, AppConstance.SCHOOL_NAME, onlyOneSchollClassroom.getCrname());
                    Request<ClassroomSelectEntity> request = new JavaBeanRequest<>("http://api.school-portal.example/Classroom/select", ClassroomSelectEntity.class);
                    // Uses the JWT saved by the login listener; if none was saved, the header is
                    // sent empty.
                    request.addHeader("authorization", (String) SharePreUtil.getData(RegisterActivity.this, AppConstance.JWT, ""));
                    request.add("crid", onlyOneSchollClassroom.getCrid());
                    request(10, request, classroomSelectHttpListener, true, false);
                } else {
                    LogUtils.w("  -- intent to SelectRoomActivity  ");
                    Intent intent = new Intent(RegisterActivity.this, ReSelectRoomActivity.class);
                    startActivity(intent);
                }
            } else {
                Toast.makeText(RegisterActivity.this, "网络加载异常", Toast.LENGTH_LONG).show();
            }
        }


        @Override
        public void onFailed(int what, Response<ClassroomListEntity> response) {
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };
    private ClassroomListEntity.DataBean onlyOneSchollClassroom;
    /**
     * Handles the classroom select reply: an expired room shows the overdue dialog; otherwise it
     * saves role-specific and shared settings and moves on to Main2Activity.
     */
    private HttpListener<ClassroomSelectEntity> classroomSelectHttpListener = new HttpListener<ClassroomSelectEntity>() {
        @Override
        public void onSucceed(int what, Response<ClassroomSelectEntity> response) {

            ClassroomSelectEntity.DataBean data = response.get().getData();


            // If enddate is missing or not numeric, endDate stays 0, which is below any current
            // time, so the room counts as expired.
            long endDate = 0;
            try {
                endDate = Long.parseLong(data.getRoomInfo().getEnddate());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The comparison is in seconds, so enddate is read as seconds since the epoch; a value
            // of 1000, for example, is below the current time and shows the dialog.
            long currentTimeSeconds = System.currentTimeMillis() / 1000;
            if (endDate < currentTimeSeconds) {
                showOverdueDialog();
            } else {

                // GROUPID was saved by toSelectRoomOrMainActivity before the list request, so it
                // is available here.
                String groupid = (String) SharePreUtil.getData(RegisterActivity.this, AppConstance.GROUPID, "");

                // groupid is matched against string resources; if it equals neither the student
                // nor the teacher value, no role settings are saved, but the shared ones below
                // still are.
                if (getResources().getString(R.string.student).equals(groupid)) {
                    //学生
                    SharePreUtil.saveData(RegisterActivity.this, "studentRid", data.getRoomInfo().getCrid());
                    SharePreUtil.saveData(RegisterActivity.this, "hasStudentSelect", true);

                } else if (getResources().getString(R.string.teacher).equals(groupid)) {
                    //老师
                    SharePreUtil.saveData(RegisterActivity.this, "teacherRid", data.getRoomInfo().getCrid());

                    // A null template from the classroom list is stored as an empty string, so
                    // readers of "template" get a string.
                    String template = "";
                    if (onlyOneSchollClassroom.getTemplate() == null) {
                        template = "";
                    } else {
                        template = onlyOneSchollClassroom.getTemplate();
                    }
                    LogUtils.w("    --teplate: " + template);
                    SharePreUtil.saveData(RegisterActivity.this, "template", template);
                    SharePreUtil.saveData(RegisterActivity.this, "isschool", data.getRoomInfo().getIsschool());
                    SharePreUtil.saveData(RegisterActivity.this, "hasTeacherSelect", true);

                    SharePreUtil.saveData(RegisterActivity.this, "property", data.getRoomInfo().getProperty());
                }

                SharePreUtil.saveData(RegisterActivity.this, AppConstance.DO_MAIN, data.getRoomInfo().getDomain());
                // Replaces the JWT saved at login with the one returned for the selected
                // classroom.
                SharePreUtil.saveData(RegisterActivity.this, AppConstance.JWT, data.getJwt());
                SharePreUtil.saveData(RegisterActivity.this, "hasLogin", true);
                startActivity(new Intent(RegisterActivity.this, Main2Activity.class));

                // Finishing after starting Main2Activity keeps the back button from returning to
                // registration.
                finish();
            }
        }

        @Override
        public void onFailed(int what, Response<ClassroomSelectEntity> response) {
            LogUtils.w("  ** onFailed: " + response.getException().getMessage());
        }
    };
    /**
     * The third-party login data from the intent; it may be null, and each use checks for that or
     * passes it along as is.
     */
    private ThirdPlatformCallBackBean thirdPlatformCallBackBean;


    /**
     * Empty or null input returns false before the regex runs; matches needs the whole string to
     * fit, so only 11 digits starting with 1 pass, such as 13812345678, while 12812345678 fails on
     * its second digit.
     */
    public static boolean isMobileNO(String mobiles) {
        /**
         * 判断手机号是否合法
         */
        String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0－9的数字，有9位。
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    /**
     * Runs validate first and stops if phone or code is empty. In third-party mode nothing is sent
     * unless the callback bean is present; otherwise the plain endpoint is used.
     */
    public void agreeRegister() {
        boolean isValiate = validate();
        if (isValiate) {
            if (isDoOtherLogin) {
                if (thirdPlatformCallBackBean != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("create", "1");
                    params.put("openid", thirdPlatformCallBackBean.getOpenid());
                    params.put("type", thirdPlatformCallBackBean.getType());
                    params.put("sex", thirdPlatformCallBackBean.getSex());
                    params.put("face", thirdPlatformCallBackBean.getFace());
                    params.put("nickname", thirdPlatformCallBackBean.getNickname());
                    params.put("version", "2");
                    // The unionid parameter is added only for the "wx" type, taken from the bean's
                    // id.
                    if ("wx".equals(thirdPlatformCallBackBean.getType())) {
                        params.put("unionid", thirdPlatformCallBackBean.getId());

                        LogUtils.d("unionid" + thirdPlatformCallBackBean.getId());
                    }

                    params.put("username", rtRegisterNickName.getText().toString().trim());
                    params.put("password", etRegisterPsw.getText().toString().trim());
                    params.put("mobile", etRegistercellPhone.getText().toString().trim());
                    params.put("code", etRegisterValidate.getText().toString().trim());


                    sendRequest(HttpMethod.POST, "http://i.school-portal.example/otherlogin/register", params, new ResponseListener() {
                        @Override
                        public void onResponse(String response) throws JSONException, ParseException {
                            LogUtils.d("第三方登录没有账号" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            // The reply is parsed and stored through LoginResponseBeanHelper
                            // before status is checked, so it is stored whatever the status.
                            LoginResponseBean loginResponseBean = new Gson().fromJson(response, LoginResponseBean.class);
                            LoginResponseBeanHelper loginResponseBeanHelper = LoginResponseBeanHelper.getInstance();
                            loginResponseBeanHelper.setLoginResponseBean(RegisterActivity.this, loginResponseBean, AppConstance.SPNAME_LOGIN_INFO, "LOGIN_INFO");

                            int status = jsonObject.getInt("status");
                            // Status 0 logs in with the same name and password just sent; status 1
                            // reports an existing account; any other status shows nothing.
                            if (status == 0) {
                                Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();

                                Request<LoginEntity> request = new JavaBeanRequest<>("http://api.school-portal.example/Passport/login", LoginEntity.class);
                                request.add("username", rtRegisterNickName.getText().toString().trim());
                                request.add("password", etRegisterPsw.getText().toString().trim());
                                request(0, request, LoginHttpListener, false, true);
                            } else if (status == 1) {
                                Toast.makeText(RegisterActivity.this, "该账号已注册", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                // The plain endpoint uses other parameter names than the third-party one: passwd
                // and user instead of password and username.
                Map<String, String> params = new HashMap<>();
                params.put("mobile", etRegistercellPhone.getText().toString().trim());
                params.put("passwd", etRegisterPsw.getText().toString().trim());
                params.put("code", etRegisterValidate.getText().toString().trim());
                params.put("user", rtRegisterNickName.getText().toString().trim());
                sendRequest(HttpMethod.POST, "http://i.school-portal.example/reg", params, registerResponse);
            }
        }
    }

    /**
     * Only checks that phone and code are not empty, in that order, and shows a toast for the
     * first missing one; format, name and password are not checked here.
     */
    private boolean validate() {
        boolean isValiate = false;
        String phone = etRegistercellPhone.getText().toString().trim();
        String code = etRegisterValidate.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
        } else {
            isValiate = true;
        }
        return isValiate;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The extras are read before initView, because initView uses isDoOtherLogin to show or
        // hide the bundle link.
        Intent intent = getIntent();
        if (intent != null) {
            isDoOtherLogin = intent.getBooleanExtra("isDoOtherLogin", false);
            thirdPlatformCallBackBean = (ThirdPlatformCallBackBean) intent.getSerializableExtra("callBackBean");
        }
        initView();
        // The status bar is colored only on devices that Utils.isPad does not report as tablets,
        // and only from Lollipop on.
        if (!Utils.isPad(this)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                StatusBarCompat.setStatusBarColor(RegisterActivity.this, getResources().getColor(R.color.textColor_269));

            }
        }

        // Both buttons route to this activity's onClick, which switches on the view id.
        bt_validate.setOnClickListener(this);
        bt_agree_register.setOnClickListener(this);
        rtRegisterNickName.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        dialogUtil = DialogUtil.getInstance();
    }

    /**
     * Sets the title and bundle link, and attaches a watcher that shows the name warning while the
     * name length is outside 6 to 15: a length of 5 or 16 shows it, 6 or 15 hides it.
     */
    private void initView() {
        initTitle();
        if (isDoOtherLogin) {
            tvBundle.setVisibility(View.VISIBLE);

        } else {
            tvBundle.setVisibility(View.GONE);
        }
        rtRegisterNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = rtRegisterNickName.getText().length();

                if (length < 6 || length > 15) {
                    tv_nickname_warring.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the warning's space in the layout, so the form does not
                    // shift as the user types.
                    tv_nickname_warring.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initTitle() {
        tvTitle.setText("注册");
        ivBack.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Supplies this screen's layout through the BaseActivity override.
     */
    @Override
    public int getLayOutId() {
        return R.layout.activity_register;
    }

    /**
     * The code button checks the phone for emptiness and then for format, and only then posts the
     * send-code request. The agree button validates and opens Register2Activity with phone, code,
     * the third-party flag and the callback bean, which may be null.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_validate:
                //发送验证码
                if (TextUtils.isEmpty(etRegistercellPhone.getText().toString().trim())) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
                } else if (!isMobileNO(etRegistercellPhone.getText().toString().trim())) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
                } else {

                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", etRegistercellPhone.getText().toString().trim());
                    sendRequest(HttpMethod.POST, "http://i.school-portal.example/reg/sendCode", params, new ResponseListener() {
                        @Override
                        public void onResponse(String response) throws JSONException, ParseException {
                            LogUtils.d("验证码==" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            // This reply reports its result in the code field, not status as the
                            // other replies do.
                            int status = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            if (status == 0)
                                Toast.makeText(RegisterActivity.this, msg + "请稍等....", Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onError(String error) {
                            Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    });

                }

                break;
            case R.id.bt_agree_register:
                boolean isValiate = validate();
                if (isValiate) {
                    Intent intent = new Intent(this, Register2Activity.class);
                    intent.putExtra("phone", etRegistercellPhone.getText().toString().trim());
                    intent.putExtra("code", etRegisterValidate.getText().toString().trim());
                    intent.putExtra("isDoOtherLogin", isDoOtherLogin);
                    intent.putExtra("callBackBean", thirdPlatformCallBackBean);
                    startActivity(intent);
                }

        }
    }

    /**
     * Saves key and GROUPID before requesting the classroom list, because
     * classroomSelectHttpListener reads GROUPID back from preferences.
     */
    private void toSelectRoomOrMainActivity(String key, String groupid) {
        SharePreUtil.saveData(this, AppConstance.KEY, key);
        SharePreUtil.saveData(this, AppConstance.GROUPID, groupid);
        Request<ClassroomListEntity> request = new JavaBeanRequest<>("http://api.school-portal.example/Classroom/list", ClassroomListEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request(3, request, classroomListHttpListener, true, false);
    }


    /**
     * Shows the overdue dialog; ok only dismisses it and cancel does nothing, so the user stays on
     * this screen.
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
}

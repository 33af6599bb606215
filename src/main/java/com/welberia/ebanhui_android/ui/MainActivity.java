/*
 * Runs the home screen. The stored groupid decides which layout is shown: teachers get a container
 * with three tab fragments switched by a RadioGroup, and others get a profile header over a grid
 * of school modules. At creation it asks the server whether the stored school is still valid. A
 * valid, unexpired school leads to a version check, while an expired or rejected one shows a
 * dialog that wipes login data and returns to phone login. For non-teachers, each onResume
 * refetches user info, which fills the header and the module grid, and the notice list, which
 * drives the red dot. Storage permission is requested at start, and the back key exits only on a
 * second press within two seconds.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.welberia.ebanhui_android.AppManager;
import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.EbhApplication;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.adpter.GvMainModularAdapter;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.ClassroomSelectEntity;
import com.welberia.ebanhui_android.entity.ErrorEntity;
import com.welberia.ebanhui_android.entity.NetModulesEntity;
import com.welberia.ebanhui_android.entity.NoticeListEntity;
import com.welberia.ebanhui_android.entity.UserInfoEntity;
import com.welberia.ebanhui_android.net.HttpMethod;
import com.welberia.ebanhui_android.net.HttpUtil;
import com.welberia.ebanhui_android.net.ResponseListener;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.uploadfile.FolderHelper;
import com.welberia.ebanhui_android.util.CookUtil;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.MiuiUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.util.Utils;
import com.welberia.ebanhui_android.wedigt.ConfirmAlertDialog;
import com.githang.statusbar.StatusBarCompat;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Found by hand in initView rather than injected; the two containers, the grid and the click
     * targets must exist before onCreate uses them.
     */
    private LinearLayout ll_student_container;
    private LinearLayout ll_teacher_container;
    private GridView gv_main_modular;
    private FrameLayout fl_tip_container;
    private ImageView iv_main_settings;
    @InjectView(R.id.iv_fg_photo)
    ImageView iv_fg_photo;//头像
    @InjectView(R.id.tv_fg_name)
    TextView tv_fg_name;//姓名
    @InjectView(R.id.tv_fg_signature)
    TextView tv_fg_signature;//签名
    @InjectView(R.id.iv_notices_red_point)
    ImageView iv_notices_red_point;//消息红点图标
    @InjectView(R.id.ll_fg_personal_points)
    LinearLayout ll_fg_personal_points;//个人积分
    @InjectView(R.id.tv_fg_personal_points)
    TextView tv_fg_personal_points;//个人积分
    @InjectView(R.id.tv_fg_wrong_books)
    LinearLayout tv_fg_wrong_books;//错题本
    @InjectView(R.id.tv_wrong_books)
    TextView tv_wrong_books;

    @InjectView(R.id.ll_fg_completed_courses)
    LinearLayout ll_fg_completed_courses;
    @InjectView(R.id.tv_fg_complete_courses)
    TextView tv_fg_complete_courses;
    private LinearLayout ll_fg_sign_day;
    private RadioGroup radioGroup;
    /**
     * Filled only in the teacher branch. Its order must match the RadioGroup's child order,
     * because checkListener indexes it by the checked button's position.
     */
    private List<Fragment> fragmentLists = new ArrayList<>();//fragment缓存集合
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It is 0 until then,
     * so the first press always shows the toast.
     */
    private long exitTime;

    /**
     * Overwritten in onCreate from SharedPreferences before any other use; every role check in
     * this class reads it.
     */
    private String groupid = "6";
    private String realname = "";
    private static final int REQUEST_CODE_PERMISSION_SINGLE = 305;
    // 系统权限设置页的requestCode。
    private static final int REQUEST_CODE_SETTING = 313;
    /**
     * Version string from the update endpoint, compared against the installed versionName.
     */
    private String netVersionName;//最新网络版本
    /**
     * Rebuilt on each user-info success from the server's module list, then handed to
     * GvMainModularAdapter.
     */
    private ArrayList<NetModulesEntity> netModulesEntities;
    private NetModulesEntity modulesEntity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; tablets keep whatever orientation the system gives them.
        if (!Utils.isPad(EbhApplication.context)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // initView must run before setOnClickListeners, which dereferences the views it finds.
        // getVsersion also fills versionName here, ahead of checkUpdate.
        initView();
        getVsersion();//先进来就获取版本号
        setOnClickListeners();
        groupid = (String) SharePreUtil.getData(this, AppConstance.GROUPID, "");
        // The teacher branch compares against a string resource. checkSchoolInavlid and
        // initFragments instead test groupid against the literal "5".
        if (groupid.equals(getResources().getString(R.string.teacher))) {//老师用户
            ll_teacher_container.setVisibility(View.VISIBLE);
            ll_student_container.setVisibility(View.GONE);
            initFragments();
            // Checking the first button fires checkListener, which shows the first fragment, so
            // initFragments must fill the list before this point.
            radioGroup = (RadioGroup) findViewById(R.id.radio_group);
            radioGroup.setOnCheckedChangeListener(checkListener);
            ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        } else {
            //学生
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }

        // Runs for both roles; only its success path leads on to the version check.
        checkSchoolInavlid();

        // 申请权限。
        AndPermission.with(this)
                .requestCode(REQUEST_CODE_PERMISSION_SINGLE)
                .permission(Permission.STORAGE)
                .callback(this)
                .start();

    }

    /**
     * Called through the annotation once storage is granted; it only logs.
     */
    @PermissionYes(REQUEST_CODE_PERMISSION_SINGLE)
    private void getSingleYes(@NonNull List<String> grantedPermissions) {
        LogUtils.w(" --申请权限成功---");

    }

    /**
     * On MIUI the custom dialog opens the MIUI permission editor. Elsewhere, the library's
     * settings dialog appears only when the user chose never to be asked again; a plain first
     * denial shows nothing.
     */
    @PermissionNo(REQUEST_CODE_PERMISSION_SINGLE)
    private void getSingleNo(@NonNull List<String> deniedPermissions) {
        LogUtils.w(" --申请权限失败---");
        if (MiuiUtils.isMIUI()) {
            showPerssionDiaglog("提示", "请在手机设置中打开允许存储的权限");
        } else {
            // 用户勾选了不再询问，提醒用户开启权限。
            if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
                // The positive button leads to system settings under REQUEST_CODE_SETTING.
                AndPermission.defaultSettingDialog(this, REQUEST_CODE_SETTING)
                        .setTitle("提示")
                        .setMessage("请在手机设置中打开允许存储的权限")
                        .setPositiveButton("设置")
                        .setNegativeButton("确定", null)
                        .show();
            }
        }
    }

    /**
     * Marked non-cancelable, so the user must press a button. Only the positive button carries an
     * action, opening the MIUI permission editor.
     */
    private void showPerssionDiaglog(final String title, final String content) {
        new ConfirmAlertDialog(this).builder().setTitle(title).setMsg(content)
                .setCancelable(false).setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setPositiveButton("设置", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MiuiUtils.jumpToPermissionsEditorActivity(MainActivity.this);
            }
        }).show();
    }

    /**
     * 检查网校是否失效
     */
    private void checkSchoolInavlid() {
        String crid;//网校id
        // The school id comes from a role-specific preference: teacherRid when groupid is "5",
        // studentRid otherwise.
        if (groupid.equals("5")) {
            //老师帐号
            crid = (String) SharePreUtil.getData(this, "teacherRid", "");
        } else {
            crid = (String) SharePreUtil.getData(this, "studentRid", "");
        }

        // Sent with the stored JWT as the authorization header; the result arrives in
        // classroomSelectHttpListener under what code 10.
        Request<ClassroomSelectEntity> selectRequest = new JavaBeanRequest<ClassroomSelectEntity>("http://api.school-portal.example/Classroom/select", ClassroomSelectEntity.class);
        selectRequest.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        selectRequest.add("crid", crid);
        request(10, selectRequest, classroomSelectHttpListener, true, false);
        LogUtils.i("  ---crid: " + crid);
    }

    /**
     * Handles the user-info reply that onResume requests under what code 2. It fills the profile
     * header and, through disPlayModules, the module grid.
     */
    private HttpListener<UserInfoEntity> userinfoHttpListener = new HttpListener<UserInfoEntity>() {
        @Override
        public void onSucceed(int what, Response<UserInfoEntity> response) {
            LogUtils.w("    --info: " + String.valueOf(response.get()));
            UserInfoEntity.DataBean userInfoEntity = response.get().getData();
            realname = userInfoEntity.getRealname();
            // A blank realname or username leaves the header's previous text in place.
            if (!TextUtils.isEmpty(realname)) {
                tv_fg_name.setText(realname);
            }

            if (!TextUtils.isEmpty(userInfoEntity.getUsername())) {
                tv_fg_signature.setText(userInfoEntity.getUsername());
            }

            // The default portrait shows while the face image loads; dontAnimate turns off Glide's
            // transition when the image arrives.
            Glide.with(MainActivity.this)
                    .load(userInfoEntity.getFace())
                    .placeholder(R.drawable.default_portrait_icon)//头像
                    .dontAnimate()
                    .into(iv_fg_photo);

            // Without the extend block, none of the three counters or the module grid are touched.
            UserInfoEntity.DataBean.ExtendBean extend = userInfoEntity.getExtend();
            if (extend != null) {
                tv_fg_personal_points.setText(userInfoEntity.getCredit() + "");
                tv_wrong_books.setText(extend.getScoresum() + "");
                // Shows at most one fraction digit and no trailing zero: 12.34 becomes 12.3, and
                // 5.0 becomes 5.
                NumberFormat nf = new DecimalFormat("#.#");
                tv_fg_complete_courses.setText(nf.format(extend.getLtime()));
                disPlayModules(extend);
            }

        }

        @Override
        public void onFailed(int what, Response<UserInfoEntity> response) {
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };

    /**
     * 显示网校模块
     */
    private void disPlayModules(UserInfoEntity.DataBean.ExtendBean extend) {
        // Builds one NetModulesEntity per available module and installs a new adapter on the grid.
        // An empty appmodules string or an empty module list returns early and leaves the current
        // grid as it was.
        if (extend != null) {
            String appmodules = extend.getAppmodules();
            if (TextUtils.isEmpty(appmodules)) {
                return;
            }
            LogUtils.w(" ---appmodules: " + appmodules);
            List<UserInfoEntity.DataBean.ExtendBean.ModulesBean> modules = extend.getModules();
            if (modules == null || modules.size() == 0) {
                return;
            }
            // appmodules is parsed as a JSON object whose keys are module codes and whose values
            // are service URLs.
            JSONObject appmodulesObject = null;//webservice json

            try {
                appmodulesObject = new JSONObject(appmodules);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A new list on each call, so a repeated onResume replaces the grid contents instead
            // of appending to them.
            netModulesEntities = new ArrayList<>();
            for (UserInfoEntity.DataBean.ExtendBean.ModulesBean module : modules) {
                modulesEntity = new NetModulesEntity();
                String available = module.getAvailable();
                // Only modules whose available flag is exactly "1" are shown; null, empty or any
                // other value skips them.
                if (TextUtils.isEmpty(available) || !"1".equals(available)) {
                    continue;
                }
                String moduleNickname = module.getNickname();
                // The module with code more always gets a fixed label instead of its server
                // nickname.
                if (module.getModulecode().equals("more")) {
                    moduleNickname = "更多";
                }
                modulesEntity.setModulecode(module.getModulecode());
                modulesEntity.setClassname(module.getClassname());
                modulesEntity.setNickname(moduleNickname);
                try {
                    // exam, myask and study take their URL from appmodules under their own code
                    // and are marked old. If that key is missing, getString throws and the catch
                    // below leaves the module out of the list.
                    if (module.getModulecode().equals("exam") || module.getModulecode().equals("myask") || module.getModulecode().equals("study")) {
                        modulesEntity.setNetUrl(appmodulesObject.getString(module.getModulecode()));//webservice的url
                        modulesEntity.setType("old");
                    } else {
                        String url = module.getUrl();//新模块链接
                        if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
                            modulesEntity.setNetUrl(url);
                            modulesEntity.setType("new");
                        } else {
                            String domain = (String) SharePreUtil.getData(this, AppConstance.DO_MAIN, "");
                            modulesEntity.setNetUrl("http://" + domain + ".school-portal.example/proxy/wap/load?code=" + module.getModulecode());//拼接的url
                            modulesEntity.setType("new");
                        }
                    }

                    netModulesEntities.add(modulesEntity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            LogUtils.w(" ---netModulesEntities: " + netModulesEntities.size());
            LogUtils.w(" ---netModulesEntities: " + netModulesEntities.toString());
            LogUtils.w(" ---netModulesEntities: " + netModulesEntities.size());
            // A fresh adapter is set each time instead of updating the old one's data.
            GvMainModularAdapter modularAdapter = new GvMainModularAdapter(this, netModulesEntities);
            gv_main_modular.setAdapter(modularAdapter);
        }
    }

    /**
     * 设置监听器
     */
    private void setOnClickListeners() {
        // Only these four views use this activity as their click listener, and onClick tells them
        // apart by id.
        fl_tip_container.setOnClickListener(this);
        iv_main_settings.setOnClickListener(this);
        ll_fg_sign_day.setOnClickListener(this);
        ll_fg_personal_points.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each id opens one screen; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.fl_tip_container:
                LogUtils.w("*** FrameLayout ***");
                startActivity(new Intent(this, MessageClassifyActivity.class));//消息列表
                break;
            case R.id.iv_main_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.ll_fg_sign_day://个人信息
                startActivity(new Intent(this, PersonInfoActivity.class));
                break;
            case R.id.ll_fg_personal_points://排行榜
                startActivity(new Intent(this, ScoreRankActivity.class));//积分、排行榜
                break;
        }
    }

    @Override
    public int getLayOutId() {
        // Supplies this screen's layout resource to BaseActivity.
        return R.layout.activity_main;
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Looks up the views that are not bound by @InjectView.
        ll_student_container = (LinearLayout) findViewById(R.id.ll_student_container);
        ll_teacher_container = (LinearLayout) findViewById(R.id.ll_teacher_container);
        gv_main_modular = (GridView) findViewById(R.id.gv_main_modular);
        fl_tip_container = (FrameLayout) findViewById(R.id.fl_tip_container);
        iv_main_settings = (ImageView) findViewById(R.id.iv_main_settings);
        ll_fg_sign_day = (LinearLayout) findViewById(R.id.ll_fg_sign_day);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only non-teacher users refetch here, so the student header, the grid and the red dot
        // refresh every time the screen returns to the front.
        if (!groupid.equals(getResources().getString(R.string.teacher))) {
            //获取个人信息
            Request<UserInfoEntity> request = new JavaBeanRequest<UserInfoEntity>("https://api.school-portal.example/User/info", UserInfoEntity.class);
            request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
            // What code 2 separates this reply from the notice request (5) and the school check
            // (10).
            request(2, request, userinfoHttpListener, true, false);

            //获取消息
            Request<NoticeListEntity> requestNoticelist = new JavaBeanRequest<NoticeListEntity>("https://api.school-portal.example/Notice/list", NoticeListEntity.class);
            requestNoticelist.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
            // Only the first page is requested; the red dot looks only at its first item.
            requestNoticelist.add("p", "1");
            request(5, requestNoticelist, courseNoticeListHttpListener, true, false);
        }
    }

    /**
     * Handles the school check. It stores the school name and subdomain, then decides between the
     * expiry dialog and the version check.
     */
    private HttpListener<ClassroomSelectEntity> classroomSelectHttpListener = new HttpListener<ClassroomSelectEntity>() {
        @Override
        public void onSucceed(int what, Response<ClassroomSelectEntity> response) {
            ClassroomSelectEntity.DataBean data = response.get().getData();
            // enddate is read as seconds since the epoch, so the current time below is divided
            // from milliseconds down to seconds.
            String enddate = data.getRoomInfo().getEnddate();//到期时间
            SharePreUtil.saveData(MainActivity.this, AppConstance.SCHOOL_NAME, data.getRoomInfo().getCrname());//网校名称
            SharePreUtil.saveData(MainActivity.this, AppConstance.DO_MAIN, data.getRoomInfo().getDomain());//子域名domain
            long deviceendtime = 0;

            try {
                // If enddate is missing or not a number, deviceendtime stays 0. That is earlier
                // than any current time, so the school is treated as expired.
                deviceendtime = Long.parseLong(enddate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            long currentTime = System.currentTimeMillis() / 1000;

            //判断网校是否过期
            if (deviceendtime < currentTime) {
                showDeviceLimitDiaglog("网校已过期，请联系管理人员");
            } else {
                // The version check happens only for a school that is still valid.
                checkUpdate();//检查版本更新
            }
        }

        @Override
        public void onFailed(int what, Response<ClassroomSelectEntity> response) {
            LogUtils.w("  ** onFailed: " + response.getException().getMessage());
            try {
                // The failure message is parsed as a JSON error body, and any message mentioning
                // crid is replaced with a fixed invalid-school text. If parsing fails, the
                // exception is only printed and no dialog appears, so the user stays on this
                // screen.
                ErrorEntity errorEntity = JSON.parseObject(response.getException().getMessage(), ErrorEntity.class);
                String msg = errorEntity.getMsg();
                if (msg.contains("crid")) {
                    msg = "该网校已失效";
                }
                showDeviceLimitDiaglog(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 显示网校失效提示，确认后重新登录
     */
    private void showDeviceLimitDiaglog(String msg) {
        // The dialog can only be closed with its confirm button. That button clears saved login
        // state, opens phone login and finishes this activity.
        new ConfirmAlertDialog(this).builder().setTitle("网校失效").setMsg(msg)
                .setCancelable(false).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除本地缓存
                clearNativeCache(MainActivity.this);
                startActivity(new Intent(MainActivity.this, LoginPhoneActivity.class));
                finish();
            }
        }).show();
    }

    /**
     * 清除本地旧数据
     */
    private void clearNativeCache(Context content) {
        //删除班级缓存,过期后要重新登录重新选择班级
        SharePreUtil.saveData(content, "hasTeacherSelect", false);
        // Resetting both class-selection flags makes the user pick a class again after the next
        // login.
        SharePreUtil.saveData(content, "hasStudentSelect", false);
        // 清除缓存,过期后要重新登录，重新获取jwt
        SharePreUtil.saveData(content, "hasLogin", false);
        // With the JWT emptied, authorized requests carry an empty header until a new login stores
        // one.
        SharePreUtil.saveData(content, AppConstance.JWT, "");
        FolderHelper.setFolder(content, null, "SP_FOLDER", "FOLDER");
        CookUtil.clearCookie();
    }

    /**
     * 检测新版本
     */
    private void checkUpdate() {
        // Posts the installed version with from set to 2. The version field in the reply decides
        // whether Bugly's upgrade check runs.
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", getVsersion());
        params.put("from", "2");
        HttpUtil.sendRequest(HttpMethod.POST, "http://i.school-portal.example/update", params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {
                LogUtils.d("版本更新======" + response);
                JSONObject jsonObject = new JSONObject(response);
                netVersionName = jsonObject.getString("version");
                // Uses plain string inequality: 1.2.0 against 1.3.0 triggers the upgrade check, as
                // would any other differing string; only an exact match skips it.
                if (!versionName.equals(netVersionName)) {//只有网络版本号发生变化，才显示
                    LogUtils.w(" --versionName " + versionName);
                    LogUtils.w(" --netVersionName " + netVersionName);
                    // Asks Bugly's Beta module to check for and offer the upgrade. The download
                    // listener registered next has empty callbacks and is removed in onDestroy.
                    Beta.checkUpgrade();
                    // 注册下载监听器
                    Beta.registerDownloadListener(new DownloadListener() {
                        @Override
                        public void onReceive(DownloadTask downloadTask) {

                        }

                        @Override
                        public void onCompleted(DownloadTask downloadTask) {

                        }

                        @Override
                        public void onFailed(DownloadTask downloadTask, int code, String extMsg) {

                        }
                    });
                } else {
                    String property = (String) SharePreUtil.getData(MainActivity.this, "property", "");
                    if ("5".equals(groupid) && "3".equals(property)) {
                        //老师的企业版
                    }

                }
            }

            @Override
            public void onError(String error) {
                // A request error only shows a toast; nothing is retried.
                Toast.makeText(MainActivity.this, "网络问题", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Null until getVsersion succeeds. It is set in onCreate and read again by checkUpdate.
     */
    String versionName = null;

    /***
     * 获取当前版本号
     */
    public String getVsersion() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo;
        // On NameNotFoundException the field keeps its earlier value, which is null on the first
        // call.
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 初始化fragment，只第一次存入
     */
    private void initFragments() {
        // Teachers with groupid "5" get EnterpriseFragment when property is "3", and HomeFragment
        // otherwise; any other groupid gets StudentHomeFragment. ServiceFragment and MyFragment
        // always follow, so the list holds three entries.
        if (groupid.equals("5")) {
            String property = (String) SharePreUtil.getData(MainActivity.this, "property", "");
            if ("3".equals(property)) {
                fragmentLists.add(new EnterpriseFragment());//老师-主页
            } else {
                LogUtils.w("  -- initFragments  333");
                fragmentLists.add(new HomeFragment());//老师-主页
            }
        } else {
            fragmentLists.add(new StudentHomeFragment());//学生-主页
        }
        fragmentLists.add(new ServiceFragment());//老师-精彩服务
        fragmentLists.add(new MyFragment());//我的
    }

    private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
        /**
         * @param checkedId 点中按钮的id
         */
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
            // The checked button's position among the group's children picks the fragment. replace
            // swaps it into fl_container, and commit applies the change asynchronously.
            View checkedButton = radioGroup.findViewById(checkedId);
            int index = radioGroup.indexOfChild(checkedButton);//点中radiobutton的index
            Fragment fragment = fragmentLists.get(index);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the default back handling never runs; other
        // keys go to the superclass.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void exit() {
        // Presses 1500 ms apart exit the app. Presses 2500 ms apart only show the toast again and
        // restart the two-second window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
            exitTime = System.currentTimeMillis();
        } else {
            if (fragmentLists != null && fragmentLists.size() > 0) {
                fragmentLists.clear();
            }

            AppManager.getInstance().AppExit(this);
        }

    }

    /**
     * Shows the red dot when the newest notice id is above the id saved under noticeid, and hides
     * it otherwise.
     */
    protected HttpListener<NoticeListEntity> courseNoticeListHttpListener = new HttpListener<NoticeListEntity>() {
        @Override
        public void onSucceed(int what, Response<NoticeListEntity> response) {
            NoticeListEntity.DataBean dataBean = response.get().getData();
            // total arrives as a numeric string. When it is above zero, the first list item is
            // taken as the newest notice.
            if (Integer.parseInt(dataBean.getTotal()) > 0) {
                String noticeid = dataBean.getList().get(0).getNoticeid();
                String nativeNoticeid = (String) SharePreUtil.getData(EbhApplication.context, "noticeid", "0");
                // With a stored id of 12 and a newest id of 15 the dot shows. With the default
                // "0", any positive notice id shows it.
                if (Integer.parseInt(noticeid) > Integer.parseInt(nativeNoticeid)) {
                    iv_notices_red_point.setVisibility(View.VISIBLE);
                } else {
                    iv_notices_red_point.setVisibility(View.GONE);
                }
            } else {
                iv_notices_red_point.setVisibility(View.GONE);
            }

        }

        @Override
        public void onFailed(int what, Response<NoticeListEntity> response) {
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the download listener registered in checkUpdate, if one was registered.
        Beta.unregisterDownloadListener();
    }
}

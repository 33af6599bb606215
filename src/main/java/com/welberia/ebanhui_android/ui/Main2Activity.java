/*
 * Decides whether the signed-in user's school is still valid, then shows the teacher or student
 * screen and handles the back key. In onCreate it reads the app version and stored group id and
 * starts a network check of the school record. That check either shows a non-cancelable dialog
 * that logs the user out or goes on to a version check that can start an upgrade. Storage
 * permission is requested once the root fragment is loaded. The back key steps a shared web view
 * back or needs a second press within two seconds to exit, and onStop resets the public visibility
 * flags.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.welberia.ebanhui_android.AppManager;
import com.welberia.ebanhui_android.EbhApplication;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.ClassroomSelectEntity;
import com.welberia.ebanhui_android.entity.ErrorEntity;
import com.welberia.ebanhui_android.fragment.BaseSupportActivity;
import com.welberia.ebanhui_android.fragment.LoadTeacher1Fragment;
import com.welberia.ebanhui_android.fragment.LoadTeacherFragment;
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

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Main2Activity extends BaseSupportActivity {
    private final static int REQUEST_CODE_PERMISSION_SINGLE = 305;
    /**
     * 设置权限的请求码
     */
    private static final int REQUEST_CODE_SETTING = 313;
    /**
     * Read from preferences in onCreate and then compared two ways: with R.string.teacher to
     * choose the root fragment, and with "5" to choose which stored rid is sent.
     */
    public String groupid = "";
    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always counts as more than 2000 ms ago.
     */
    private long exitTime = 0;
    /**
     * These public flags are reset to false in onStop.
     */
    public boolean isExamsVisible = false;
    public boolean isAnswsVisible = false;
    public boolean isLlearnningVisible = false;
    public boolean isExamsOnresume = false;
    /**
     * Filled by getVsersion; stays null if the package lookup throws.
     */
    String versionName = null;
    /**
     * crid获取关联域名
     */
    private HttpListener<ClassroomSelectEntity> classroomSelectHttpListener = new HttpListener<ClassroomSelectEntity>() {
        // The school's name and domain are saved before the expiry test, so they are stored even
        // when the school has expired.
        @Override
        public void onSucceed(int what, Response<ClassroomSelectEntity> response) {
            ClassroomSelectEntity.DataBean data = response.get().getData();
            String enddate = data.getRoomInfo().getEnddate();
            SharePreUtil.saveData(Main2Activity.this, AppConstance.SCHOOL_NAME, data.getRoomInfo().getCrname());
            SharePreUtil.saveData(Main2Activity.this, AppConstance.DO_MAIN, data.getRoomInfo().getDomain());
            // If enddate cannot be parsed, dateline stays 0, which is below any current time, so
            // the expired dialog is shown.
            long dateline = 0;
            try {
                dateline = Long.parseLong(enddate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            long curretTime = System.currentTimeMillis();
            // Converts milliseconds to seconds because enddate is compared as seconds; for
            // example, enddate 1700000000 against now 1700000500 shows the dialog and skips
            // checkUpdate.
            curretTime = curretTime / 1000;
            if (dateline < curretTime) {
                showDeviceLimitDiaglog("网校已过期，请联系管理人员");
                return;
            }

            //检测版本升级
            checkUpdate();
        }

        // The exception message is parsed as an ErrorEntity JSON body; if parsing fails or msg is
        // null, the exception is only printed and no dialog appears.
        @Override
        public void onFailed(int what, Response<ClassroomSelectEntity> response) {
            LogUtils.w("  ** onFailed: " + response.getException().getMessage());
            try {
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
     * Holds the version name from the last update response.
     */
    private String netVersionName = "";

    /**
     * getVsersion runs first so versionName is set before checkUpdate is reached from the
     * school-check callback, and groupid must be read before checkSchoolInavlid because it chooses
     * the rid key.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getVsersion();
        groupid = (String) SharePreUtil.getData(this, AppConstance.GROUPID, "");
        //防止网校失效处理
        checkSchoolInavlid();
        //适用于不是平板
        if (!Utils.isPad(this)) {
            // The status bar colour is only set on non-tablet devices running API 21 or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int color = getResources().getColor(R.color.textColor_269);
                StatusBarCompat.setStatusBarColor(this, color);
            }
        }
        if (groupid.equals(getResources().getString(R.string.teacher))) {
            initTeach(savedInstanceState);
            LogUtils.d(" -- teacher -- ");
        } else {
            initStudent(savedInstanceState);
            LogUtils.d(" -- student -- ");
        }
        //申请存储权限
        AndPermission.with(this)
                .requestCode(REQUEST_CODE_PERMISSION_SINGLE)
                .permission(Permission.STORAGE)
                .callback(this)
                .start();
    }

    private void initTeach(Bundle savedInstanceState) {
        // The findFragment check stops a second root fragment being added when the activity is
        // recreated and the fragment is restored.
        if (findFragment(LoadTeacherFragment.class) == null) {
            loadRootFragment(R.id.atyContent, LoadTeacherFragment.newInstance());
        }
    }

    @PermissionYes(REQUEST_CODE_PERMISSION_SINGLE)
    private void getSingleYes(@NonNull List<String> grantedPermissions) {
        // 申请权限成功。
        LogUtils.w(" --申请权限成功---");
    }


    /**
     * On MIUI the custom dialog is always shown; elsewhere the settings dialog opens only when a
     * permission was denied with "don't ask again", otherwise nothing is shown.
     */
    @PermissionNo(REQUEST_CODE_PERMISSION_SINGLE)
    private void getSingleNo(@NonNull List<String> deniedPermissions) {
        // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
        LogUtils.w(" --申请权限失败---");
        if (MiuiUtils.isMIUI()) {
            showPerssionDiaglog("提示", "请在手机设置中打开允许存储的权限");
        } else {
            if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
                // 用默认的提示语。
                AndPermission.defaultSettingDialog(this, REQUEST_CODE_SETTING).setTitle("提示")
                        .setMessage("请在手机设置中打开允许存储的权限").setPositiveButton("设置").setNegativeButton("确定", null).show();

            }
        }
    }

    /**
     * MIUI下提示用户到权限设置页授权
     */
    private void showPerssionDiaglog(String title, String content) {
        // The negative button's handler is empty; only the positive button opens the MIUI
        // permission editor.
        new ConfirmAlertDialog(this).builder().setTitle(title)
                .setMsg(content)
                .setCancelable(false)
                .setNegativeButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).
                setPositiveButton("设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MiuiUtils.jumpToPermissionsEditorActivity(Main2Activity.this);
                    }
                }).show();
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_content;
    }

    protected void initStudent(Bundle savedInstanceState) {

        // Same guard as initTeach, for the student root fragment.
        if (findFragment(LoadTeacher1Fragment.class) == null) {
            loadRootFragment(R.id.atyContent, LoadTeacher1Fragment.newInstance());
        }
    }

    /**
     * 获取应用的版本号
     */
    public String getVsersion() {
        // Each call queries the package manager again and overwrites versionName; on failure it
        // returns the previous value.
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取网校信息接口，检测网校是否课过期
     */
    private void checkSchoolInavlid() {
        String rid;
        // Teacher and student selections are stored under separate preference keys, picked here by
        // group id "5".
        if (groupid.equals("5")) {
            rid = (String) SharePreUtil.getData(this, "teacherRid", "");
        } else {
            rid = (String) SharePreUtil.getData(this, "studentRid", "");
        }
        // Sent with the stored JWT as the authorization header and the rid as crid; what code 10
        // identifies this request to the shared request helper.
        Request<ClassroomSelectEntity> request = new JavaBeanRequest<>("https://api.eschool.example/Classroom/select", ClassroomSelectEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request.add("crid", rid);
        request(10, request, classroomSelectHttpListener, true, false);
        LogUtils.i("  ---crid: " + rid);
    }

    /**
     * 网校失效弹框
     */
    private void showDeviceLimitDiaglog(String msg) {
        // 网校失效后需要重新登录
        new ConfirmAlertDialog(this).builder()
                .setTitle("网校失效")
                .setMsg(msg)
                .setCancelable(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the login state before opening the login screen, then finishes
                        // this activity so back does not return to it.
                        clearNativeCache(Main2Activity.this);
                        startActivity(new Intent(Main2Activity.this, LoginnActivity.class));
                        finish();
                    }
                }).show();
    }

    /**
     * 清除本地缓存
     */
    private void clearNativeCache(Context context) {
        // Resets the selection and login flags, empties the JWT, clears the stored folder and
        // removes cookies, so the next start requires a fresh login.
        SharePreUtil.saveData(context, "hasTeacherSelect", false);
        SharePreUtil.saveData(context, "hasStudentSelect", false);
        SharePreUtil.saveData(context, "hasLogin", false);
        SharePreUtil.saveData(context, AppConstance.JWT, "");
        FolderHelper.setFolder(context, null, "SP_FOLDER", "FOLDER");
        //清除cookie
        CookUtil.clearCookie();
    }


    /**
     * 检查版本更新的接口
     */
    private void checkUpdate() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", getVsersion());
        params.put("from", "2");
        HttpUtil.sendRequest(HttpMethod.POST, "https://i.eschool.example/update", params, new ResponseListener() {

            @Override
            public void onResponse(String result) throws JSONException, ParseException {
                LogUtils.d(" --版本更新======" + result);
                JSONObject jsonObject = new JSONObject(result);

                netVersionName = jsonObject.getString("version");//更新的版本名称
                // Any string difference triggers an upgrade check, including a server version that
                // is lower; for example, local "2.1.0" and server "2.0.9" still call
                // Beta.checkUpgrade.
                if (!versionName.equals(netVersionName)) {
                    LogUtils.w(" --versionName " + versionName);
                    LogUtils.w(" --netVersionName " + netVersionName);

                    Beta.checkUpgrade();
                    // A new listener is registered on each mismatching response, and onDestroy
                    // unregisters it.
                    Beta.registerDownloadListener(new BetaDownloadListener());
                }
            }

            // Errors from the update request are ignored, so the user sees nothing.
            @Override
            public void onError(String error) {

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        //返回逻辑：webview可后退就退一级，否则退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The web view steps back only if it can and its current URL does not contain
            // "folder.html"; in every other case the back press goes to exit.
            if (EbhApplication.getInstance().learnningWebView != null
                    && EbhApplication.getInstance().learnningWebView.canGoBack()
                    && !EbhApplication.getInstance().learnningWebView.getUrl().contains("folder.html")) {

                EbhApplication.getInstance().learnningWebView.goBack();
                if (EbhApplication.getInstance().iv_page_back != null)
                    EbhApplication.getInstance().iv_page_back.setVisibility(View.GONE);

            } else {
                exit();
            }
            // The back key is always consumed here, so the base class never handles it.
            return true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 退出的业务逻辑
     */
    private void exit() {
        // Exits only on a second press within 2000 ms: a press at 10000 shows the toast, a press
        // at 11500 (1500 ms later) exits, and a press at 12500 (2500 ms later) would show the
        // toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
            exitTime = System.currentTimeMillis();
        } else {
            AppManager.getInstance().AppExit(this);
        }
    }

    /**
     * 升级过程监听
     */
    private class BetaDownloadListener implements DownloadListener {

        @Override
        public void onReceive(DownloadTask task) {
        }

        @Override
        public void onCompleted(DownloadTask task) {
        }

        @Override
        public void onFailed(DownloadTask task, int code, String extMsg) {
        }
    }

    @Override
    public void onDestroy() {
        // 在activity结束的时候，取消升级过程中监听的注册
        super.onDestroy();
        // Balances the registration made in checkUpdate once the activity is destroyed.
        Beta.unregisterDownloadListener();

    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(" --onStop -");
        // Clears the visibility flags whenever the activity leaves the screen, returning them to
        // their defaults.
        isExamsVisible = false;//默认值
        isExamsOnresume = false;//默认值
        isExamsOnresume = false;//默认值
        isAnswsVisible = false;//默认值
        isLlearnningVisible = false;//默认值
    }

}

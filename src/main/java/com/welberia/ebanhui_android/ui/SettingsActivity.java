/*
 * Runs the settings screen. onCreate registers the activity as click listener on each row, shows
 * the installed version name and the computed cache size, and tints the status bar on non-pad
 * devices from Lollipop on. onClick dispatches by view id, either to another screen or to one of
 * three flows. Two flows are confirm dialogs: one deletes the app folder and cache, the other
 * wipes stored login state and returns to LoginnActivity. The third is an update check that posts
 * the local version and compares it with the version in the reply. versionName is filled in
 * onCreate and read later by checkUpdate.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.EbhApplication;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.handler.DataCleanManager;
import com.welberia.ebanhui_android.net.HttpMethod;
import com.welberia.ebanhui_android.net.HttpUtil;
import com.welberia.ebanhui_android.net.ResponseListener;
import com.welberia.ebanhui_android.uploadfile.FolderHelper;
import com.welberia.ebanhui_android.util.CookUtil;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.LoginResponseBeanHelper;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.util.Utils;
import com.welberia.ebanhui_android.wedigt.ConfirmAlertDialog;
import com.githang.statusbar.StatusBarCompat;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;

import java.io.File;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.iv_back)
    ImageView iv_back;

    @InjectView(R.id.ll_mydownload)
    LinearLayout ll_mydownload;
    @InjectView(R.id.ll_mycollected)
    LinearLayout ll_mycollected;
    @InjectView(R.id.ll_download_url)
    LinearLayout ll_download_url;
    @InjectView(R.id.tv_cache_url)
    TextView tv_cache_url;
    @InjectView(R.id.ll_count_safe)
    LinearLayout ll_count_safe;
    @InjectView(R.id.ll_opinion_reback)
    LinearLayout ll_opinion_reback;
    @InjectView(R.id.ll_clear_cache)
    LinearLayout ll_clear_cache;

    @InjectView(R.id.tv_cache_size)
    TextView tv_cache_size;
    @InjectView(R.id.tv_exit_login)
    TextView tv_exit_login;

    @InjectView(R.id.tv_version_name)
    TextView tv_version_name;
    @InjectView(R.id.ll_version_update)
    LinearLayout ll_version_update;

    @InjectView(R.id.rl_mySchool)
    RelativeLayout rl_mySchool;

    @InjectView(R.id.tv_schoolId)
    TextView tv_schoolId;

    /**
     * Version string from the latest update reply; written only in checkUpdate's response handler.
     */
    private String netVersionName;
    /**
     * Starts empty, so checkUpdate still has a value to send and compare if reading the package
     * version fails.
     */
    private String versionName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listener calls below assume the injected views are bound by the time super.onCreate
        // returns; a null field here would throw.
        super.onCreate(savedInstanceState);
        iv_back.setOnClickListener(this);
        ll_mydownload.setOnClickListener(this);
        ll_mycollected.setOnClickListener(this);
        ll_download_url.setOnClickListener(this);
        ll_count_safe.setOnClickListener(this);
        ll_opinion_reback.setOnClickListener(this);
        ll_clear_cache.setOnClickListener(this);
        tv_exit_login.setOnClickListener(this);
        rl_mySchool.setOnClickListener(this);


        ll_version_update.setOnClickListener(this);

        // One try guards both labels, so if the version lookup throws, the cache size line is
        // skipped too. A version of "1.2.0" is shown as "v  1.2.0", with two spaces.
        try {
            versionName = getVersionName();
            tv_version_name.setText("v  " + versionName);
            tv_cache_size.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The colour is applied only on non-pad devices running API 21 or higher.
        if (!Utils.isPad(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
            }
        }
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read again on every resume rather than once in onCreate, so the label shows the school
        // name stored at that moment, for example after returning from ReSelectRoomActivity.
        tv_schoolId.setText((String) SharePreUtil.getData(this, AppConstance.SCHOOL_NAME, ""));
    }

    @Override
    public void onClick(View v) {
        // A view id with no case here falls through and nothing happens.
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;

            case R.id.ll_clear_cache://清除缓存

                showClearCacheIOSDiaglog();
                break;
            case R.id.ll_mydownload://我的下载
                Intent mydownloadIntent = new Intent(SettingsActivity.this, MyDownloadActivity.class);
                startActivity(mydownloadIntent);
                break;
            case R.id.ll_mycollected://我的收藏
                Intent mycollectedIntent = new Intent(SettingsActivity.this, MyCollectionActivity.class);
                startActivity(mycollectedIntent);
                break;
            case R.id.ll_download_url://下载路径
                Intent downloadUrlIntent = new Intent(SettingsActivity.this, DownloadUrlActivity.class);
                startActivity(downloadUrlIntent);
                break;
            case R.id.ll_count_safe://账号安全
                Intent countsafeIntent = new Intent(SettingsActivity.this, AccountSafesActivity.class);
                startActivity(countsafeIntent);
                break;
            case R.id.ll_opinion_reback://意见反馈
                Intent opinionRebackIntent = new Intent(SettingsActivity.this, SuggestionActivity.class);
                startActivity(opinionRebackIntent);
                break;
            case R.id.ll_version_update://版本更新
                checkUpdate();
                break;
            case R.id.rl_mySchool:
                startActivity(new Intent(this, ReSelectRoomActivity.class));
                break;
            case R.id.tv_exit_login://退出登录
                showExitIOSDiaglog();
                break;
        }
    }

    private void showClearCacheIOSDiaglog() {
        new ConfirmAlertDialog(this).builder().setMsg("您确定要清除缓存吗？").setPositiveButton("清除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the app root folder tree and DataCleanManager's cache are cleared before
                // the label changes. The label is then set to "0M" directly instead of measuring
                // the size again.
                deleteDir(EbhApplication.APP_PATH_ROOT);
                DataCleanManager.clearAllCache(SettingsActivity.this);
                try {
                    tv_cache_size.setText("0M");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }


    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     *
     * @param pPath String 将要删除的文件目录的路径
     */
    public static void deleteDir(String pPath) {
        // Wraps the path in a File and hands it to the recursive helper; a path that does not
        // exist or names a plain file deletes nothing.
        File dir = new File(pPath);
        deleteDirWihtFile(dir);
    }

    public static void deleteDirWihtFile(File dir) {
        // Returns quietly for null, missing or non-directory input, which also stops the recursion
        // at anything that is not a folder.
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        // Children are removed first because File.delete only removes an empty directory. Delete
        // results are not checked, so a child that cannot be removed also keeps its parent
        // directory in place.
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }

    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/HCY_PHOTO/image/";
        File file = new File(path);
        if (file.mkdirs()) {

        } else {

        }
        return path;
    }


    /**
     * 退出登录提示
     */
    private void showExitIOSDiaglog() {
        new ConfirmAlertDialog(this).builder().setMsg("确定要退出吗？").setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored login state is wiped before the login screen starts, and finish then
                // closes this screen so back does not lead here again.
                clearData();
                LogUtils.w("---exit Login---");
                startActivity(new Intent(SettingsActivity.this, LoginnActivity.class));
                finish();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }


    /**
     * The three flags are saved as false and the JWT as an empty string, while the saved login
     * response and folder are set to null. Cookies are cleared last.
     */
    private void clearData() {
        SharePreUtil.saveData(this, "hasTeacherSelect", false);
        SharePreUtil.saveData(this, "hasStudentSelect", false);
        SharePreUtil.saveData(this, "hasLogin", false);
        LoginResponseBeanHelper loginResponseBeanHelper = LoginResponseBeanHelper.getInstance();
        loginResponseBeanHelper.setLoginResponseBean(this, null, AppConstance.SPNAME_LOGIN_INFO, "LOGIN_INFO");

        SharePreUtil.saveData(this, AppConstance.JWT, "");

        FolderHelper.setFolder(this, null, "SP_FOLDER", "FOLDER");

        CookUtil.clearCookie();
    }


    /**
     * 返回当前程序版本名
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名，0表示不获取额外信息
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        // The version name comes from this installed package's own info, with no extra flags
        // requested.
        return packInfo.versionName;
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // The request body carries the local version and a fixed from value of "2".
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", versionName);
        params.put("from", "2");
        HttpUtil.sendRequest(HttpMethod.POST, "http://api.example/update", params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {
                Log.i("test", "版本更新======" + response);
                JSONObject jsonObject = new JSONObject(response);
                // getString throws JSONException when the reply has no version key, which ends
                // this handler before either branch runs.
                netVersionName = jsonObject.getString("version");

                // Any string difference triggers the upgrade check, not only a newer server
                // version. Local "1.2.0" against "1.3.0" calls Beta.checkUpgrade, while a matching
                // "1.2.0" shows the up-to-date toast.
                if (!versionName.equals(netVersionName)) {
                    LogUtils.w(" --versionName " + versionName);
                    LogUtils.w(" --netVersionName " + netVersionName);
                    Beta.checkUpgrade();
                    // All three callbacks of this listener are empty, so download progress,
                    // completion and failure show nothing on this screen.
                    Beta.registerDownloadListener(new DownloadListener() {
                        @Override
                        public void onReceive(DownloadTask downloadTask) {
                        }

                        @Override
                        public void onCompleted(DownloadTask downloadTask) {
                        }

                        @Override
                        public void onFailed(DownloadTask downloadTask, int errorCode, String errorMsg) {
                        }
                    });
                } else {
                    Toast.makeText(SettingsActivity.this, "当前已是最新版本", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(String error) {
                // Every request error shows the same network toast, whatever the error text is.
                Toast.makeText(SettingsActivity.this, "网络问题", Toast.LENGTH_LONG).show();
            }
        });

    }


}

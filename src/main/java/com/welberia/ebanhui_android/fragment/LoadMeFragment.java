/*
 * Shows the signed-in user's profile page and its settings actions. On view creation, and when the
 * fragment is shown again, it has the host activity, cast to RequestHost, send a user-info request
 * and a page-1 notice-list request, each with the stored JWT as the authorization header; two
 * listeners then fill the name, avatar and score fields and show or hide the notice red dot. A
 * single onClick switch routes taps to other screens, to the clear-cache and logout dialogs, or to
 * the update check. Two screens are started for a result, and a RESULT_OK return resends only the
 * request that matches that screen. The host activity must implement RequestHost, or every cast to
 * it throws ClassCastException.
 */
package com.welberia.ebanhui_android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welberia.ebanhui_android.EbhApplication;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.NoticeListEntity;
import com.welberia.ebanhui_android.entity.UserInfoEntity;
import com.welberia.ebanhui_android.handler.DataCleanManager;
import com.welberia.ebanhui_android.net.HttpMethod;
import com.welberia.ebanhui_android.net.HttpUtil;
import com.welberia.ebanhui_android.net.ResponseListener;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.nohttp.RequestHost;
import com.welberia.ebanhui_android.ui.AccountSafesActivity;
import com.welberia.ebanhui_android.ui.LoginnActivity;
import com.welberia.ebanhui_android.ui.MessageClassifyActivity;
import com.welberia.ebanhui_android.ui.MyCollectionActivity;
import com.welberia.ebanhui_android.ui.MyDownloadActivity;
import com.welberia.ebanhui_android.ui.PersonInfoActivity;
import com.welberia.ebanhui_android.ui.ReSelectRoomActivity;
import com.welberia.ebanhui_android.ui.ScoreRankActivity;
import com.welberia.ebanhui_android.ui.SuggestionActivity;
import com.welberia.ebanhui_android.uploadfile.FolderHelper;
import com.welberia.ebanhui_android.util.CookUtil;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.LoginResponseBeanHelper;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.wedigt.ConfirmAlertDialog;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadMeFragment extends SupportFragment implements View.OnClickListener {
    /**
     * Key for the fragment's one string argument; onSaveInstanceState reuses it so init can read
     * the same value back after recreation.
     */
    protected static final String BUNDLE_KEY = "/bundle/key";
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to choose which
     * request to resend.
     */
    private static final int UPDATE_ME_PERSONINFO_MESSAGE = 777;
    private static final int UPDATE_ME_TIP_MESSAGE = 776;
    /**
     * Filled by init; onHiddenChanged refreshes only when this is non-empty.
     */
    private String mValue;
    private LinearLayout ll_person_info_container;
    private LinearLayout ll_fg_personal_points;
    private LinearLayout ll_mydownload;
    private LinearLayout ll_mycollected;
    private LinearLayout ll_count_safe;
    private LinearLayout ll_clear_cache;
    private LinearLayout ll_opinion_reback;
    private LinearLayout ll_version_update;
    private LinearLayout rl_mySchool;
    private TextView tv_version_name;
    private TextView tv_cache_size;
    /**
     * Set from the "version" field of the update response and compared with versionName.
     */
    private String netVersionName;
    private TextView tv_schoolId;
    private TextView tv_exit_login;
    private TextView tv_fg_name;
    private TextView tv_fg_username;
    private ImageView iv_fg_photo;
    private TextView tv_fg_complete_courses;
    private TextView tv_learnning_score;
    private TextView tv_fg_personal_points;
    private FrameLayout fl_tip_container;
    private ImageView iv_notices_red_point;
    /**
     * Starts as "" and is filled by setNewestInfo; checkUpdate posts whatever it holds at the time
     * of the tap.
     */
    private String versionName = "";
    private String realname = "";

    /**
     * Stores value under BUNDLE_KEY, which is where init looks when there is no saved state.
     */
    public static LoadMeFragment newInstance(String value) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY, value);
        LoadMeFragment fragment = new LoadMeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Prefers saved state over the arguments. When there is no saved state it expects arguments
     * set by newInstance, because bundle is dereferenced without a null check.
     */
    protected void init(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        mValue = bundle.getString(BUNDLE_KEY);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so the setNewestInfo call made there happens before mValue is
        // read.
        init(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(BUNDLE_KEY, mValue);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before setOnClickListeners and setNewestInfo, since both use the
        // fields that initView binds.
        View view = inflater.inflate(R.layout.frg_lazy_me, container, false);
        initView(view);
        LogUtils.w(" -- onCreateView : ");
        setOnClickListeners();

        setNewestInfo();
        return view;
    }

    private void initView(View view) {
        fl_tip_container = view.findViewById(R.id.fl_tip_container);
        ll_person_info_container = view.findViewById(R.id.ll_person_info_container);
        ll_fg_personal_points = view.findViewById(R.id.ll_fg_personal_points);
        tv_fg_personal_points = view.findViewById(R.id.tv_fg_personal_points);
        tv_learnning_score = view.findViewById(R.id.tv_learnning_score);
        tv_fg_complete_courses = view.findViewById(R.id.tv_fg_complete_courses);
        ll_mydownload = view.findViewById(R.id.ll_mydownload);
        ll_mycollected = view.findViewById(R.id.ll_mycollected);
        ll_count_safe = view.findViewById(R.id.ll_count_safe);
        ll_opinion_reback = view.findViewById(R.id.ll_opinion_reback);
        ll_clear_cache = view.findViewById(R.id.ll_clear_cache);
        tv_cache_size = view.findViewById(R.id.tv_cache_size);
        ll_version_update = view.findViewById(R.id.ll_version_update);
        tv_version_name = view.findViewById(R.id.tv_version_name);
        rl_mySchool = view.findViewById(R.id.rl_mySchool);
        tv_schoolId = view.findViewById(R.id.tv_schoolId);
        tv_exit_login = view.findViewById(R.id.tv_exit_login);
        tv_fg_name = view.findViewById(R.id.tv_fg_name);
        tv_fg_username = view.findViewById(R.id.tv_fg_username);
        iv_fg_photo = view.findViewById(R.id.iv_fg_photo);
        iv_notices_red_point = view.findViewById(R.id.iv_notices_red_point);
    }

    private void setOnClickListeners() {
        fl_tip_container.setOnClickListener(this);
        ll_person_info_container.setOnClickListener(this);
        ll_fg_personal_points.setOnClickListener(this);
        ll_mydownload.setOnClickListener(this);
        ll_mycollected.setOnClickListener(this);
        ll_count_safe.setOnClickListener(this);
        ll_opinion_reback.setOnClickListener(this);
        ll_clear_cache.setOnClickListener(this);
        tv_exit_login.setOnClickListener(this);
        rl_mySchool.setOnClickListener(this);
        ll_version_update.setOnClickListener(this);
        iv_fg_photo.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.w("    -- onHiddenChanged -- ");
        // Refreshes only when the fragment becomes visible and has an argument value; a null
        // red-dot view means initView has not bound the fields yet.
        if (!hidden&& !TextUtils.isEmpty(mValue)) {
            if (iv_notices_red_point==null)
            {
            }else {
                setNewestInfo();
            }
        }
    }

    /**
     * The host (Main2Activity, or MainActivity through ui.MyFragment) sends the requests in its queue. The what codes 2 and 5 tell the
     * two requests apart. The authorization header is the stored JWT, or "" when none is stored.
     */
    private void setNewestInfo() {

        // The what code 2 is tied to userinfoHttpListener, and onActivityResult resends the same
        // request with the same code.
        Request<UserInfoEntity> request = new JavaBeanRequest<>("https://api.learning.example/User/info", UserInfoEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(getActivity(), AppConstance.JWT, ""));
        ((RequestHost) getActivity()).request(2, request, userinfoHttpListener, true, false);

        Request<NoticeListEntity> requestNoticelist = new JavaBeanRequest<>("https://api.learning.example/Notice/list", NoticeListEntity.class);
        requestNoticelist.addHeader("authorization", (String) SharePreUtil.getData(getActivity(), AppConstance.JWT, ""));
        // Asks for page 1 only; courseNoticeListHttpListener reads the first entry of that page.
        requestNoticelist.add("p", "1");
        ((RequestHost) getActivity()).request(5, requestNoticelist, courseNoticeListHttpListener, true, false);

        // Falls back to an empty label when no school name is stored.
        tv_schoolId.setText((String) SharePreUtil.getData(getActivity(), AppConstance.SCHOOL_NAME, ""));
        // getVersionName can throw PackageManager.NameNotFoundException; if it does, the version
        // and cache-size labels keep their previous text.
        try {
            versionName = getVersionName();
            tv_version_name.setText("v  " + versionName);
            tv_cache_size.setText(DataCleanManager.getTotalCacheSize(getActivity()));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Decides the red dot by comparing the first notice id on page 1 with the id stored under
     * "noticeid". This listener only reads that stored id and never writes it.
     */
    protected HttpListener<NoticeListEntity> courseNoticeListHttpListener = new HttpListener<NoticeListEntity>() {
        @Override
        public void onSucceed(int what, Response<NoticeListEntity> response) {
            NoticeListEntity.DataBean dataBean = response.get().getData();

            // total and both ids are strings parsed with Integer.parseInt, so a non-numeric value
            // throws NumberFormatException. Example: newest id "42" against a stored "40" shows
            // the dot, and a stored "42" hides it. With nothing stored the default "0" applies, so
            // any positive id shows the dot.
            if (Integer.parseInt(dataBean.getTotal()) > 0) {
                //当前最新id
                String noticeid = dataBean.getList().get(0).getNoticeid();
                //本地最新id
                String nativeNoticeid = (String) SharePreUtil.getData(EbhApplication.context, "noticeid", "0");

                if (Integer.parseInt(noticeid) > Integer.parseInt(nativeNoticeid)) {
                    //使能红点 使其可见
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

    /**
     * Fills the profile header from the user-info response. Name fields change only when the new
     * value is non-empty, so an empty value leaves the earlier text in place.
     */
    private HttpListener<UserInfoEntity> userinfoHttpListener = new HttpListener<UserInfoEntity>() {
        @Override
        public void onSucceed(int what, Response<UserInfoEntity> response) {
            LogUtils.w("    --info: " + "" + response.get());
            UserInfoEntity.DataBean userInfoEntity = response.get().getData();


            //保存真实姓名
            realname = userInfoEntity.getRealname();

            if (!TextUtils.isEmpty(realname)) {
                tv_fg_name.setText(realname);
            }


            if (!TextUtils.isEmpty(userInfoEntity.getUsername())) {
                tv_fg_username.setText(userInfoEntity.getUsername());
            }

            //用户头像
            Glide.with(getActivity())
                    .load(userInfoEntity.getFace())
                    .placeholder(R.drawable.default_portrait_icon)
                    .dontAnimate()
                    .into(iv_fg_photo);

            // Credit is read from the data bean, but it is shown only together with the extend
            // fields when extend is present.
            UserInfoEntity.DataBean.ExtendBean extend = userInfoEntity.getExtend();
            if (extend != null) {
                tv_fg_personal_points.setText(userInfoEntity.getCredit() + "");
                tv_learnning_score.setText(extend.getScoresum() + "");
                // "#.#" keeps at most one decimal and drops a trailing zero, so 3.0 shows as "3"
                // and 12.46 shows as "12.5".
                NumberFormat nf = new DecimalFormat("#.#");
                tv_fg_complete_courses.setText(nf.format(extend.getLtime()));

            }

        }

        @Override
        public void onFailed(int what, Response<UserInfoEntity> response) {
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };

    /*
    * 获取版本
    * */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getActivity().getPackageManager();
        // Flag 0 asks for no extra package details; versionName is the one read from the app's own
        // manifest.
        PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
        return packInfo.versionName;
    }


    @Override
    public void onClick(View v) {
        // Both the avatar and the info container open PersonInfoActivity under the same request
        // code, so returning from either refetches user info.
        switch (v.getId()) {
            case R.id.iv_fg_photo:
                startActivityForResult(new Intent(getActivity(), PersonInfoActivity.class), UPDATE_ME_PERSONINFO_MESSAGE);
                break;
            case R.id.fl_tip_container:
                LogUtils.w("*** FrameLayout ***");
                // Started for a result so that a RESULT_OK return resends the notice-list request
                // and recomputes the red dot.
                startActivityForResult(new Intent(getActivity(), MessageClassifyActivity.class), UPDATE_ME_TIP_MESSAGE);
                break;
            case R.id.ll_person_info_container:  //个人信息
                startActivityForResult(new Intent(getActivity(), PersonInfoActivity.class), UPDATE_ME_PERSONINFO_MESSAGE);
                break;
            case R.id.ll_fg_personal_points:  //我的积分
                startActivity(new Intent(getActivity(), ScoreRankActivity.class));
                break;
            case R.id.ll_mydownload:   //我的下载
                startActivity(new Intent(getActivity(), MyDownloadActivity.class));
                break;
            case R.id.ll_mycollected:  //我的收藏
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                break;
            case R.id.ll_count_safe:  //帐号安全
                startActivity(new Intent(getActivity(), AccountSafesActivity.class));
                break;
            case R.id.ll_clear_cache: //清除缓存

                showClearCacheIOSDiaglog();
                break;
            case R.id.ll_opinion_reback://意见反馈
                startActivity(new Intent(getActivity(), SuggestionActivity.class));
                break;
            case R.id.ll_version_update://检查更新
                checkUpdate();
                break;

            case R.id.rl_mySchool:  //切换学校
                startActivity(new Intent(getActivity(), ReSelectRoomActivity.class));

                break;
            case R.id.tv_exit_login:  //退出登录
                showExitIOSDiaglog();
                break;
        }
    }

    //清除缓存
    private void showClearCacheIOSDiaglog() {
        // On confirm, deletes the APP_PATH_ROOT tree, then runs DataCleanManager.clearAllCache,
        // then sets the label to "0M" without measuring the size again. Cancel only closes the
        // dialog.
        new ConfirmAlertDialog(getActivity()).builder().setMsg("您确定要清除缓存吗？").setPositiveButton("清除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteDir also removes the root directory itself once it is empty.
                deleteDir(EbhApplication.APP_PATH_ROOT);
                 DataCleanManager.clearAllCache(getActivity());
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
     * Wraps the path in a File and hands it to deleteDirWihtFile; a missing path or a path naming
     * a plain file is left untouched.
     */
    public static void deleteDir(String path) {
        File dir = new File(path);
        deleteDirWihtFile(dir);
    }

    /**
     * Depth-first: plain files in dir are deleted, subdirectories recurse, and dir itself is
     * deleted last, after it has been emptied. File.delete reports failure only through its
     * boolean result, which is ignored, so a file that cannot be deleted is skipped silently.
     */
    public static void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }


    //点击退出登录弹出的界面
    private void showExitIOSDiaglog() {
        // On confirm, clears the session, opens LoginnActivity and finishes the host activity, so
        // Back does not return to the signed-in screens.
        new ConfirmAlertDialog(getActivity()).builder().setMsg("确定要退出吗？").setPositiveTextRedColor().setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before LoginnActivity starts, so the login screen starts with the cleared
                // preferences.
                clearData();
                LogUtils.w("---exit Login---");
                getActivity().startActivity(new Intent(getActivity(), LoginnActivity.class));
                getActivity().finish();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * 安全退出
     */
    private void clearData() {
        //退出用户的时候 清除上次所进选课界面类型
        SharePreUtil.saveData(getActivity(), "hasTeacherSelect", false);
        SharePreUtil.saveData(getActivity(), "hasStudentSelect", false);

        // Clears the login flag, the stored login bean, the JWT, the saved folder and the cookies.
        // After this, any request built here sends an empty authorization header.
        SharePreUtil.saveData(getActivity(), "hasLogin", false);
        LoginResponseBeanHelper loginResponseBeanHelper = LoginResponseBeanHelper.getInstance();
        loginResponseBeanHelper.setLoginResponseBean(getActivity(), null, AppConstance.SPNAME_LOGIN_INFO, "LOGIN_INFO");
        SharePreUtil.saveData(getActivity(), AppConstance.JWT, "");
        FolderHelper.setFolder(getActivity(), null, "SP_FOLDER", "FOLDER");
        CookUtil.clearCookie();
    }

    /**
     * 检查升级
     */
    private void checkUpdate() {
        // Posts the current versionName with from=2. Any mismatch with the server's string
        // triggers the upgrade check, not only a newer version: "1.2.0" against "1.3.0" runs
        // Beta.checkUpgrade, while equal strings show the up-to-date toast.
        Map<String, String> params = new HashMap<>();
        params.put("version", versionName);
        params.put("from", "2");
        HttpUtil.sendRequest(HttpMethod.POST, "http://i.learning.example/update", params, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {
                LogUtils.d("版本更新======" + response);
                JSONObject jsonObject = new JSONObject(response);
                // getString throws JSONException if "version" is missing; onResponse declares that
                // exception rather than catching it.
                netVersionName = jsonObject.getString("version");
                if (!versionName.equals(netVersionName)) {
                    LogUtils.w(" --versionName " + versionName);
                    LogUtils.w(" --netVersionName " + netVersionName);
                    Beta.checkUpgrade();
                    // A new BetaDownloadListener is registered after each upgrade check.
                    Beta.registerDownloadListener(new BetaDownloadListener());
                } else {
                    Toast.makeText(getActivity(), "当前已是最新版本", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(getActivity(), "网络问题", Toast.LENGTH_LONG).show();
            }
        });
    }

    private class BetaDownloadListener implements DownloadListener {
        @Override
        public void onReceive(DownloadTask downloadTask) {

        }

        @Override
        public void onCompleted(DownloadTask downloadTask) {

        }

        @Override
        public void onFailed(DownloadTask downloadTask, int i, String s) {

        }


    }

    /**
     * 从其他Activity返回来的数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return triggers the refetch, which uses the
        // same request and what code as setNewestInfo.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // Resending the notice list recomputes the red dot against whatever "noticeid" now
                // holds.
                case UPDATE_ME_TIP_MESSAGE:
                    Request<NoticeListEntity> requestNoticelist = new JavaBeanRequest<>("https://api.learning.example/Notice/list", NoticeListEntity.class);
                    requestNoticelist.addHeader("authorization", (String) SharePreUtil.getData(getActivity(), AppConstance.JWT, ""));
                    requestNoticelist.add("p", "1");
                    ((RequestHost) getActivity()).request(5, requestNoticelist, courseNoticeListHttpListener, true, false);
                    break;
                case UPDATE_ME_PERSONINFO_MESSAGE:
                    Request<UserInfoEntity> request = new JavaBeanRequest<>("https://api.learning.example/User/info", UserInfoEntity.class);
                    request.addHeader("authorization", (String) SharePreUtil.getData(getActivity(), AppConstance.JWT, ""));
                    ((RequestHost) getActivity()).request(2, request, userinfoHttpListener, true, false);
                    break;
            }

        }
        // Logged for every result, including cancelled ones.
        LogUtils.w("    ---onActivityResult ");
    }
}

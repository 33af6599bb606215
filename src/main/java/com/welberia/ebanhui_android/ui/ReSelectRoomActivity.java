/*
 * Lists the classrooms open to the signed-in user and lets the user switch to one. onCreate binds
 * the views, wires the adapter and sends the list request; the list response fills the adapter and
 * highlights the room already saved for the user's role. Tapping a row posts that room's crid to
 * the select endpoint. On success the returned end date decides between an expiry dialog and
 * saving the new session to shared preferences, then opening Main2Activity. A retry view re-sends
 * the list request after a failure.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.adpter.SelectSchoolAdapter;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.ClassroomListEntity;
import com.welberia.ebanhui_android.entity.ClassroomSelectEntity;
import com.welberia.ebanhui_android.interf.OnMyclickListener;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.util.DialogUtil;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.util.Utils;
import com.githang.statusbar.StatusBarCompat;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

public class ReSelectRoomActivity extends BaseActivity {

    @InjectView(R.id.xrv_select_net_school)
    XRecyclerView xSelectSchoolRecyclerView;

    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.iv_detail_course_empty)
    ImageView ivEmpty;
    @InjectView(R.id.retry)
    TextView tvRetry;
    @InjectView(R.id.iv_no_network)
    ImageView ivNoNetwork;

    @InjectView(R.id.ll_title_left)
    LinearLayout ll_title_left;
    @InjectView(R.id.iv_plus)
    ImageView iv_plus;
    @InjectView(R.id.et_search)
    TextView et_search;

    /**
     * Holds the last non-empty list response. Item clicks index into it by adapter position, so it
     * must stay the same list that was given to the adapter.
     */
    private List<ClassroomListEntity.DataBean> mClassroomList;

    private DialogUtil dialogUtil;
    private SelectSchoolAdapter selectSchoolAdapter;
    /**
     * Set on each item click and read later by the select success listener for the template and
     * school name, so it always reflects the most recently tapped row.
     */
    private ClassroomListEntity.DataBean netSchoolBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view fields stay null until this injection, so it must precede initTiTle and every
        // later view access.
        ButterKnife.inject(this);
        initTiTle();
        xSelectSchoolRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        xSelectSchoolRecyclerView.setPullRefreshEnabled(false);
        xSelectSchoolRecyclerView.setLoadingMoreEnabled(true);
        dialogUtil = DialogUtil.getInstance();
        selectSchoolAdapter = new SelectSchoolAdapter(this);
        xSelectSchoolRecyclerView.setAdapter(selectSchoolAdapter);
        selectSchoolAdapter.setOnItemClickListener(onItemClickListener);
        requestNetSchool();

        ll_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ReSelectRoomActivity.this, SearchSchoolActivity.class));
            }
        });

        // Tablets keep the default status bar colour.
        if (!Utils.isPad(this)) {
            //只在Android5.0及其以上开启状态栏沉浸式效果
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
            }
        }

    }


    @Override
    public int getLayOutId() {
        return R.layout.activity_reselect_room;
    }

    private void initTiTle() {
        tvTitle.setText("选择网校");
        // Retry hides all three state views before re-requesting, so only a new failure or empty
        // result shows them again.
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivEmpty.setVisibility(View.GONE);
                tvRetry.setVisibility(View.GONE);
                ivNoNetwork.setVisibility(View.GONE);
                requestNetSchool();
            }
        });
    }

    private void requestNetSchool() {
        Request<ClassroomListEntity> classroomListEntityRequest = new JavaBeanRequest<>("https://api.school-platform.example/Classroom/list", ClassroomListEntity.class);
        // The stored token is sent as the authorization header, or an empty string if none is
        // saved. Request id 3 is passed, but the listener ignores the what value.
        classroomListEntityRequest.addHeader("authorization", (String) SharePreUtil.getData(ReSelectRoomActivity.this, AppConstance.JWT, ""));
        request(3, classroomListEntityRequest, classroomListHttpListener, true, false);
    }

    private HttpListener<ClassroomListEntity> classroomListHttpListener = new HttpListener<ClassroomListEntity>() {
        @Override
        public void onSucceed(int what, Response<ClassroomListEntity> response) {
            mClassroomList = response.get().getData();

            String rid;
            // The highlight id depends on role: the student group uses studentRid, and every other
            // group value uses teacherRid, both defaulting to an empty string.
            if (getResources().getString(R.string.student).equals(SharePreUtil.getData(ReSelectRoomActivity.this, AppConstance.GROUPID, ""))) {
                rid = (String) SharePreUtil.getData(ReSelectRoomActivity.this, "studentRid", "");
            } else {
                rid = (String) SharePreUtil.getData(ReSelectRoomActivity.this, "teacherRid", "");
            }
            selectSchoolAdapter.setItemSelectedbackground(rid);

            // An empty list shows the empty image and leaves the adapter's earlier data untouched.
            // A non-empty list hides all state views and replaces the adapter data.
            if (mClassroomList.size() == 0) {
                ivEmpty.setVisibility(View.VISIBLE);
                ivNoNetwork.setVisibility(View.GONE);
            } else {
                ivEmpty.setVisibility(View.GONE);
                tvRetry.setVisibility(View.GONE);
                ivNoNetwork.setVisibility(View.GONE);
                selectSchoolAdapter.setData(mClassroomList);
            }
        }

        @Override
        public void onFailed(int what, Response<ClassroomListEntity> response) {
            LogUtils.w("onFailed: " + response.getException().getMessage());
            // A failure reveals the no-network image and the retry text, which the retry click
            // hides again.
            ivNoNetwork.setVisibility(View.VISIBLE);
            tvRetry.setVisibility(View.VISIBLE);
        }
    };

    private SelectSchoolAdapter.OnItemClickListener onItemClickListener = new SelectSchoolAdapter.OnItemClickListener() {
        @Override
        public void onItemClickListener(int position) {
            // The position maps straight into mClassroomList. The chosen crid goes out as a
            // request parameter under id 10.
            netSchoolBean = mClassroomList.get(position);
            final String rid = netSchoolBean.getCrid();
            LogUtils.i("rid==========" + rid);

            Request<ClassroomSelectEntity> classroomSelectEntityRequest = new JavaBeanRequest<>("https://api.school-platform.example/Classroom/select", ClassroomSelectEntity.class);
            classroomSelectEntityRequest.addHeader("authorization", (String) SharePreUtil.getData(ReSelectRoomActivity.this, AppConstance.JWT, ""));
            classroomSelectEntityRequest.add("crid", rid);
            request(10, classroomSelectEntityRequest, classroomSelectHttpListener, true, false);
        }
    };

    private HttpListener<ClassroomSelectEntity> classroomSelectHttpListener = new HttpListener<ClassroomSelectEntity>() {
        @Override
        public void onSucceed(int what, Response<ClassroomSelectEntity> response) {
            ClassroomSelectEntity.DataBean dataBean = response.get().getData();
            String enddate;
            enddate = dataBean.getRoomInfo().getEnddate();
            // Times are compared in seconds, so the current time is currentTimeMillis divided by
            // 1000. If enddate does not parse (for example, it is empty or non-numeric), endTime
            // stays 0, which is below any current time, so the expiry dialog shows. An end time
            // equal to the current second counts as not expired.
            long endTime = 0, currentTime;
            try {
                endTime = Long.parseLong(enddate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentTime = System.currentTimeMillis() / 1000;
            if (endTime < currentTime) {
                showOverdueDialog();
            } else {
                // Students save their room and a selected flag. Teachers also save template (taken
                // from the tapped list row, not the response), isschool and property. Any other
                // group value saves no role-specific keys but still continues below.
                String groupid = (String) SharePreUtil.getData(ReSelectRoomActivity.this, AppConstance.GROUPID, "");
                if (getResources().getString(R.string.student).equals(groupid)) {
                    SharePreUtil.saveData(ReSelectRoomActivity.this, "studentRid", dataBean.getRoomInfo().getCrid());
                    SharePreUtil.saveData(ReSelectRoomActivity.this, "hasStudentSelect", true);
                } else if (getResources().getString(R.string.teacher).equals(groupid)) {
                    SharePreUtil.saveData(ReSelectRoomActivity.this, "teacherRid", dataBean.getRoomInfo().getCrid());
                    LogUtils.w("    --teplate: " + netSchoolBean.getTemplate());
                    SharePreUtil.saveData(ReSelectRoomActivity.this, "template", netSchoolBean.getTemplate());
                    SharePreUtil.saveData(ReSelectRoomActivity.this, "isschool", dataBean.getRoomInfo().getIsschool());
                    SharePreUtil.saveData(ReSelectRoomActivity.this, "hasTeacherSelect", true);
                    SharePreUtil.saveData(ReSelectRoomActivity.this, "property", dataBean.getRoomInfo().getProperty());
                    LogUtils.w("    --property: " + dataBean.getRoomInfo().getProperty());
                }
                // The token from the select response replaces the stored one, so later requests
                // that read AppConstance.JWT carry the session for the chosen room.
                SharePreUtil.saveData(ReSelectRoomActivity.this, AppConstance.JWT, dataBean.getJwt());
                LogUtils.w("    Resele --JWT saved");
                LogUtils.w("uid", dataBean.getRoomInfo().getUid());
                SharePreUtil.saveData(ReSelectRoomActivity.this, "hasLogin", true);
                SharePreUtil.saveData(ReSelectRoomActivity.this, AppConstance.DO_MAIN, dataBean.getRoomInfo().getDomain());
                SharePreUtil.saveData(ReSelectRoomActivity.this, AppConstance.SCHOOL_NAME, netSchoolBean.getCrname());
                // Finishing after starting Main2Activity means going back from there does not
                // return to this list.
                startActivity(new Intent(ReSelectRoomActivity.this, Main2Activity.class));
                finish();
            }
        }

        @Override
        public void onFailed(int what, Response<ClassroomSelectEntity> response) {
            // A failed selection only logs, so the list stays as it was and the user can tap
            // again.
            LogUtils.w("  ** onFailed: " + response.getException().getMessage());
        }
    };

    /**
     * 显示过期弹窗
     */
    private void showOverdueDialog() {
        // OK just dismisses the dialog and cancel does nothing, so the user stays on the list with
        // the previous session untouched and can pick another room.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Because Back does not finish this activity, leaving the screen otherwise takes the
        // title-left button or a successful selection.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background and consumes the key event.
            moveTaskToBack(false);
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }
}

package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索网校：按名称在用户的网校中查找，点击结果即选择该网校（与选择网校界面相同的选择和过期检查）。
 */
public class SearchSchoolActivity extends BaseActivity {

    private EditText etSearch;
    private View tvEmpty;
    private SelectSchoolAdapter adapter;
    private List<ClassroomListEntity.DataBean> allSchools = new ArrayList<>();
    private List<ClassroomListEntity.DataBean> results = new ArrayList<>();
    private ClassroomListEntity.DataBean selectedSchool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("搜索网校");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etSearch = (EditText) findViewById(R.id.et_search_school);
        tvEmpty = findViewById(R.id.tv_search_empty);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_search_school);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectSchoolAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SelectSchoolAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                select(results.get(position));
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        Request<ClassroomListEntity> request = new JavaBeanRequest<>("https://api.school-platform.example/Classroom/list", ClassroomListEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request(3, request, classroomListHttpListener, true, false);
    }

    private void search() {
        String keyword = etSearch.getText().toString().trim();
        results = new ArrayList<>();
        for (ClassroomListEntity.DataBean school : allSchools) {
            if (school.getCrname() != null && school.getCrname().contains(keyword)) {
                results.add(school);
            }
        }
        adapter.setData(results);
        tvEmpty.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void select(ClassroomListEntity.DataBean school) {
        selectedSchool = school;
        SharePreUtil.saveData(this, AppConstance.SCHOOL_NAME, school.getCrname());
        Request<ClassroomSelectEntity> request = new JavaBeanRequest<>("https://api.school-platform.example/Classroom/select", ClassroomSelectEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request.add("crid", school.getCrid());
        request(10, request, classroomSelectHttpListener, true, false);
    }

    private HttpListener<ClassroomListEntity> classroomListHttpListener = new HttpListener<ClassroomListEntity>() {
        @Override
        public void onSucceed(int what, Response<ClassroomListEntity> response) {
            if (response.get().getData() != null) {
                allSchools = response.get().getData();
            }
        }

        @Override
        public void onFailed(int what, Response<ClassroomListEntity> response) {
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };

    private HttpListener<ClassroomSelectEntity> classroomSelectHttpListener = new HttpListener<ClassroomSelectEntity>() {
        @Override
        public void onSucceed(int what, Response<ClassroomSelectEntity> response) {
            ClassroomSelectEntity.DataBean dataBean = response.get().getData();
            long endTime = 0;
            try {
                endTime = Long.parseLong(dataBean.getRoomInfo().getEnddate());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 与选择网校界面相同：到期时间（秒）早于当前时间的网校不能进入
            if (endTime < System.currentTimeMillis() / 1000) {
                final DialogUtil dialogUtil = DialogUtil.getInstance();
                dialogUtil.showDialog(SearchSchoolActivity.this, "", "", "OverDue", new OnMyclickListener() {
                    @Override
                    public void ok() {
                        dialogUtil.dismiss();
                    }

                    @Override
                    public void cancel() {
                    }
                });
                return;
            }
            String groupid = (String) SharePreUtil.getData(SearchSchoolActivity.this, AppConstance.GROUPID, "");
            if (getResources().getString(R.string.student).equals(groupid)) {
                SharePreUtil.saveData(SearchSchoolActivity.this, "studentRid", dataBean.getRoomInfo().getCrid());
                SharePreUtil.saveData(SearchSchoolActivity.this, "hasStudentSelect", true);
            } else if (getResources().getString(R.string.teacher).equals(groupid)) {
                SharePreUtil.saveData(SearchSchoolActivity.this, "teacherRid", dataBean.getRoomInfo().getCrid());
                SharePreUtil.saveData(SearchSchoolActivity.this, "template", selectedSchool.getTemplate());
                SharePreUtil.saveData(SearchSchoolActivity.this, "isschool", dataBean.getRoomInfo().getIsschool());
                SharePreUtil.saveData(SearchSchoolActivity.this, "hasTeacherSelect", true);
                SharePreUtil.saveData(SearchSchoolActivity.this, "property", dataBean.getRoomInfo().getProperty());
            }
            SharePreUtil.saveData(SearchSchoolActivity.this, AppConstance.JWT, dataBean.getJwt());
            SharePreUtil.saveData(SearchSchoolActivity.this, "hasLogin", true);
            SharePreUtil.saveData(SearchSchoolActivity.this, AppConstance.DO_MAIN, dataBean.getRoomInfo().getDomain());
            startActivity(new Intent(SearchSchoolActivity.this, Main2Activity.class));
            finish();
        }

        @Override
        public void onFailed(int what, Response<ClassroomSelectEntity> response) {
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };

    @Override
    public int getLayOutId() {
        return R.layout.activity_search_school;
    }
}

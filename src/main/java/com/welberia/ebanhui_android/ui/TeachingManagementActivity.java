/*
 * Loads the user's favorite coursewares with one request and shows the courses they belong to as a
 * grid, each course carrying how many of those coursewares it holds. onCreate wires the title,
 * back button, empty view and adapter before sending the request, so the listener can refill
 * courses, the list handed to the adapter, and then refresh the grid. Items without a usable
 * folder id are dropped, and the empty view shows whenever the list ends up empty, including after
 * a failed first request.
 */
package com.welberia.ebanhui_android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.adpter.MoreCourseAdapter;
import com.welberia.ebanhui_android.bean.CollectEntity;
import com.welberia.ebanhui_android.bean.CourseBean;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.util.Constants;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 老师的"授课"：收藏课件所在的课程排成宫格，每格显示课程名和其中收藏的课件数，点击进入课程详情。
 */
public class TeachingManagementActivity extends BaseActivity {

    /**
     * Handed to MoreCourseAdapter in onCreate; onSucceed clears and refills this same instance
     * instead of assigning a new list.
     */
    private List<CourseBean> courses = new ArrayList<>();
    private MoreCourseAdapter adapter;
    private View emptyView;

    public static void startTeachingManagementActivity(Activity activity) {
        activity.startActivity(new Intent(activity, TeachingManagementActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("授课");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.rest_tv_teaching_empty);
        adapter = new MoreCourseAdapter(this, courses);
        ((GridView) findViewById(R.id.rest_gv_teaching_course)).setAdapter(adapter);

        Request<CollectEntity> request = new JavaBeanRequest<>(Constants.URL_PASSPORT_FAVORITE_COURSE, CollectEntity.class);
        // The stored JWT is sent as the authorization header, falling back to the default passed
        // here when nothing is stored.
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        // Only page 1 is requested; no further page is fetched anywhere in this class.
        request.add("p", "1");
        // 5 comes back as what in both listener callbacks, which ignore it.
        request(5, request, courseHttpListener, true, true);
    }

    @Override
    public int getLayOutId() {
        return R.layout.rest_activity_teaching_management;
    }

    private HttpListener<CollectEntity> courseHttpListener = new HttpListener<CollectEntity>() {
        @Override
        public void onSucceed(int what, Response<CollectEntity> response) {
            //按课程（fid）合并课件，数出每门课程的课件数
            Map<String, CourseBean> byFolder = new LinkedHashMap<>();
            // LinkedHashMaps keep first-seen order, so courses appear in the order their first
            // courseware arrives; e.g. folders A, B, A give A with 2 and B with 1.
            Map<String, Integer> counts = new LinkedHashMap<>();
            // A null list is treated like an empty one, leaving courses empty and the empty view
            // shown.
            List<CollectEntity.DataBean.ListBean> list = response.get().getData().getList();
            if (list != null) {
                for (CollectEntity.DataBean.ListBean item : list) {
                    String fid = item.getFolderid();
                    // Items with an empty or "0" folder id are skipped and count toward no course.
                    if (TextUtils.isEmpty(fid) || "0".equals(fid)) {
                        continue;
                    }
                    // The first item of a folder supplies the course's name and image; later items
                    // of that folder only raise the count.
                    if (!byFolder.containsKey(fid)) {
                        CourseBean course = new CourseBean();
                        course.setFolderid(fid);
                        course.setFoldername(item.getFoldername());
                        course.setImg(item.getLogo());
                        byFolder.put(fid, course);
                        counts.put(fid, 0);
                    }
                    counts.put(fid, counts.get(fid) + 1);
                }
            }
            // Cleared only after parsing, so each success replaces the previous contents entirely.
            courses.clear();
            for (Map.Entry<String, CourseBean> entry : byFolder.entrySet()) {
                // The count is stored as text, e.g. 3 items in folder A give coursewarenum "3".
                entry.getValue().setCoursewarenum(String.valueOf(counts.get(entry.getKey())));
                courses.add(entry.getValue());
            }
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(courses.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onFailed(int what, Response<CollectEntity> response) {
            // Only logs; courses is left as it was, so the empty view reflects whatever was shown
            // before.
            LogUtils.w("onFailed: " + response.getException().getMessage());
            emptyView.setVisibility(courses.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };
}

/*
 * initData asks the favourite-course endpoint for page 1, with the stored JWT as the authorization
 * header. The call is routed through whichever base activity hosts the fragment. The listener
 * turns each returned item into a CourseBean carrying only folder id, folder name and logo as
 * image, hands the list to the adapter, and shows the empty view when there are no rows. initView
 * must have run before a response arrives, because the listener writes to the adapter and empty
 * view that initView creates.
 */
package com.welberia.ebanhui_android.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.TbaseFragment;
import com.welberia.ebanhui_android.adpter.HomeFragmentShowCourseAdapter;
import com.welberia.ebanhui_android.bean.CollectEntity;
import com.welberia.ebanhui_android.bean.CourseBean;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.fragment.BaseSupportActivity;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.util.Constants;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师的主页：收藏课件所在的课程，每门一行，点击进入课程详情。
 */
public class HomeFragment extends TbaseFragment {

    private ListView lvHomeCourse;
    private View emptyView;
    private HomeFragmentShowCourseAdapter adapter;

    @Override
    public int getLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View view) {
        setTitle("首页", false, false);
        lvHomeCourse = (ListView) view.findViewById(R.id.lv_home_course);
        emptyView = view.findViewById(R.id.tv_home_empty);
        adapter = new HomeFragmentShowCourseAdapter(getActivity());
        lvHomeCourse.setAdapter(adapter);
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    protected void initData() {
        Request<CollectEntity> request = new JavaBeanRequest<>(Constants.URL_PASSPORT_FAVORITE_COURSE, CollectEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(getActivity(), AppConstance.JWT, ""));
        // Only page 1 is requested; no further pages are fetched anywhere in this class.
        request.add("p", "1");
        FragmentActivity activity = getActivity();
        // The host must be a BaseSupportActivity or a BaseActivity; the cast in the else branch
        // assumes the latter.
        if (activity instanceof BaseSupportActivity) {
            ((BaseSupportActivity) activity).request(5, request, courseHttpListener, true, false);
        } else {
            ((BaseActivity) activity).request(5, request, courseHttpListener, true, false);
        }
    }

    private HttpListener<CollectEntity> courseHttpListener = new HttpListener<CollectEntity>() {
        @Override
        public void onSucceed(int what, Response<CollectEntity> response) {
            List<CourseBean> courses = new ArrayList<>();
            List<CollectEntity.DataBean.ListBean> list = response.get().getData().getList();
            // A null list leaves courses empty, so the adapter is cleared and the empty view
            // shows.
            if (list != null) {
                for (CollectEntity.DataBean.ListBean item : list) {
                    CourseBean course = new CourseBean();
                    course.setFolderid(item.getFolderid());
                    course.setFoldername(item.getFoldername());
                    course.setImg(item.getLogo());
                    courses.add(course);
                }
            }
            adapter.setData(courses);
            // Example: three items give three rows and hide the empty view, while zero items show
            // it.
            emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onFailed(int what, Response<CollectEntity> response) {
            // On failure the list keeps whatever it showed before.
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };
}

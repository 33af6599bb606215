/*
 * Builds the service grid shown on this titled tab. initView binds the views and sets the title;
 * initData then reads the stored group id and fills a list of icon-and-label entries for that
 * role. It also attaches an adapter and a click handler to the grid. The role choice is kept in
 * isTeacher, which the click handler reads later to decide which screen a tapped cell opens.
 * Because initData works on gvService, the grid must already be injected when it runs.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.TbaseFragment;
import com.welberia.ebanhui_android.adpter.ServiceFragmentAdapter;
import com.welberia.ebanhui_android.bean.ServiceBean;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.util.SharePreUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务Fragment
 */
public class ServiceFragment extends TbaseFragment {
    @InjectView(R.id.glv_service)
    GridView gvService;

    /**
     * Entries in display order; the non-teacher click cases rely on this order.
     */
    private List<ServiceBean> lists;

    private ServiceFragmentAdapter serviceFragmentAdapter;

    /**
     * Set in initData and read at click time; it stays false when no group id is stored, but then
     * no handler is attached either.
     */
    private boolean isTeacher;

    @Override
    public int getLayout() {
        return R.layout.fragment_service;
    }

    @Override
    public void initView(View view) {
        // Injection has to come first, or gvService is still null when initData sets its adapter.
        ButterKnife.inject(this, view);
        setTitle("服务", false, false);
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    protected void initData() {

        lists = new ArrayList<ServiceBean>();


        // An empty or missing group id skips everything below, leaving the grid with no adapter
        // and no click handler.
        String role = (String) SharePreUtil.getData(getActivity(), AppConstance.GROUPID, "");
        if (!TextUtils.isEmpty(role)) {
            // Teachers get a single entry, so position 0 is the only cell that can be tapped in
            // this mode.
            if ("5".equals(role)) {//教师
                isTeacher = true;
                lists.add(new ServiceBean(R.drawable.teaching_bg,
                        "授课"));
            } else {//学生、游客
                isTeacher = false;
                lists.add(new ServiceBean(R.drawable.learn_bg,
                        "学习"));
                lists.add(new ServiceBean(R.drawable.homework_bg,
                        "作业"));
                lists.add(new ServiceBean(R.drawable.answer_bg,
                        "答疑"));
            }


            serviceFragmentAdapter = new ServiceFragmentAdapter(getActivity(), lists);
            gvService.setAdapter(serviceFragmentAdapter);
            gvService.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // In teacher mode the position is ignored and the stored property picks the
                    // target: "3" opens EnterpriseActivity, and any other value, including the
                    // empty default, opens teaching management.
                    if (isTeacher) {
                        String property = (String) SharePreUtil.getData(getActivity(), "property", "");
                        if ("3".equals(property)) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity() , EnterpriseActivity.class);
                            startActivity(intent);
                        } else {
                            TeachingManagementActivity.startTeachingManagementActivity(getActivity());
                        }

                    } else {
                        // Positions follow the order of the three entries added above. For
                        // example, tapping the second cell (position 1) opens HomeWorkActivity, so
                        // reordering the list means reordering these cases.
                        switch (position) {
                            case 0:
                                // 学习
                                Intent learningIntent = new Intent(
                                        getActivity(), LearningActivity.class);
                                startActivity(learningIntent);
                                break;
                            case 1:
                                // 作业
                                Intent homeworkIntent = new Intent(getActivity()
                                        , HomeWorkActivity.class);
                                startActivity(homeworkIntent);
                                break;
                            case 2:
                                // 答疑
                                Intent answerIntent = new Intent(getActivity()
                                        , AnswerActivity.class);
                                startActivity(answerIntent);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }

    }
}

/*
 * Fills the base class's courseware area with a small layout holding a type label and an open
 * button, then reacts to the base class's course-detail callbacks. The button stays hidden until
 * the detail arrives; on failure only the label changes.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.entity.CourseDetailEntity;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * 文档类课件（ppt、pdf、doc、图片、压缩包等）：显示文档类型，“打开文档”交给系统
 * 用能处理该文档的应用打开（下载）课件地址 sourcelink。
 */
public class NotLiveCourseDetailOfficesActivity extends AbstractNotLiveCourseActivity {

    private TextView tv_office_type;
    private TextView tv_office_open;

    @Override
    protected void flContainerAddView() {
        View officeLayout = addCourseware(R.layout.course_office_layout);
        tv_office_type = (TextView) officeLayout.findViewById(R.id.tv_office_type);
        tv_office_open = (TextView) officeLayout.findViewById(R.id.tv_office_open);
        // Hidden so it cannot be tapped before sourcelink is known.
        tv_office_open.setVisibility(View.GONE);
    }

    @Override
    protected void requestCourseDetailFailed(int what, Response<CourseDetailEntity> response) {
        tv_office_type.setText("课件加载失败");
    }

    @Override
    protected void requestCourseDetailSuccess() {
        // Declared final so the click listener can capture it; the link the button opens is the
        // one from this reply.
        final CourseDetailEntity.DataBean data = courseDetailEntity.getData();
        tv_office_type.setText("文档类型：" + data.getType());
        tv_office_open.setVisibility(View.VISIBLE);
        tv_office_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getSourcelink())));
            }
        });
        setCollect();
    }
}

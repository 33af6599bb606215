package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.entity.CourseDetailEntity;
import com.welberia.ebanhui_android.util.Utils;
import com.githang.statusbar.StatusBarCompat;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * 文档类课件（ppt、pdf、doc、图片、压缩包等）：显示文档类型，“打开文档”交给系统
 * 用能处理该文档的应用打开（下载）课件地址 sourcelink。
 */
public class NotLiveCourseDetailOfficesActivity extends AbstractNotLiveCourseActivity {

    private ImageView iv_course_collect;
    private TextView tv_office_type;
    private TextView tv_office_open;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    @Override
    protected void flContainerAddView() {
        RelativeLayout officeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.course_office_layout, fl_videoview_container, false);
        fl_videoview_container.addView(officeLayout);
        iv_course_collect = (ImageView) officeLayout.findViewById(R.id.iv_course_collect);
        tv_office_type = (TextView) officeLayout.findViewById(R.id.tv_office_type);
        tv_office_open = (TextView) officeLayout.findViewById(R.id.tv_office_open);
        tv_office_open.setVisibility(View.GONE);
        ((TextView) officeLayout.findViewById(R.id.tv_course_type_doc_title)).setText(courseName);
        officeLayout.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_course_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCollect();
            }
        });
        officeLayout.findViewById(R.id.iv_course_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCourseShare();
            }
        });
    }

    @Override
    protected void requestCourseDetailFailed(int what, Response<CourseDetailEntity> response) {
        tv_office_type.setText("课件加载失败");
    }

    @Override
    protected void requestCourseDetailSuccess() {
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

    @Override
    protected void setCollect() {
        int icon = favorite == 0 ? R.drawable.s_video_collect : R.drawable.s_video_collected;
        iv_course_collect.setImageDrawable(getResources().getDrawable(icon));
        iv_no_content_collect.setImageDrawable(getResources().getDrawable(icon));
    }
}

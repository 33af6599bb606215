/*
 * Shows a placeholder in place of a player for a course with no content, but keeps the favorite
 * toggle of the other course screens. The base class calls flContainerAddView, which reveals the
 * placeholder, and switchCollect, which adds or removes the favorite; the detail-load hooks and
 * setCollect do nothing here. favorite is state shared with the base class: 0 for not a favorite,
 * -1 while an add is pending, otherwise the favorite id used for deletion.
 */
package com.welberia.ebanhui_android.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.CourseDetailEntity;
import com.welberia.ebanhui_android.entity.CourseFavoriteEntity;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.util.Utils;
import com.githang.statusbar.StatusBarCompat;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class NotLiveCourseDetailNOContentActivity extends AbstractNotLiveCourseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is tinted only on phones with API 21 or later.
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    @Override
    protected void switchCollect() {
        // Same state handling as the audio screen, but only iv_no_content_collect is updated,
        // because this screen has no header icon.
        if (favorite == 0) {
            favorite = -1;
            LogUtils.w(" --getFavorite:--- 添加收藏 ");
            Request<CourseFavoriteEntity> request = new JavaBeanRequest<CourseFavoriteEntity>("http://api.learnhub.example/Favorite/addcourse", CourseFavoriteEntity.class);
            request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
            request.add("cwid", cwid);
            // The icon changes before the request returns. A second tap while favorite is -1
            // matches neither branch and is ignored.
            request(5, request, courseFavoriteHttpListener, true, false);
            iv_no_content_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collected));
            //更新详情
            Request<CourseDetailEntity> coureDetaiLrequest = new JavaBeanRequest<CourseDetailEntity>("http://api.learnhub.example/Course/detail", CourseDetailEntity.class);
            coureDetaiLrequest.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
            coureDetaiLrequest.add("cwid", cwid);
            // The course detail is fetched again after an add, under request code 6.
            request(6, coureDetaiLrequest, favoriteCourseDetailHttpListener, true, false);

        } else if (favorite != -1) {//取消收藏
            LogUtils.w(" --getFavorite:--- 取消收藏 ");
            //x删除收藏
            Request<CourseFavoriteEntity> request = new JavaBeanRequest<CourseFavoriteEntity>("http://api.learnhub.example/Favorite/deletecourse", CourseFavoriteEntity.class);
            request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
            // Deletion is keyed by the stored favorite id, not by the course id.
            request.add("fid", favorite);
            request(7, request, courseFavoriteHttpListener, true, false);
            iv_no_content_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collect));
            // Reset to 0 right after sending, without waiting for the response.
            favorite = 0;
        }

    }

    @Override
    protected void flContainerAddView() {
        // Rather than inflating a player, this shows the base layout's placeholder container and
        // sets its status image.
        ll_no_content_container.setVisibility(View.VISIBLE);
        Iv_course_status_icon.setBackground(getResources().getDrawable(R.drawable.no_conent_data));
    }

    @Override
    protected void requestCourseDetailFailed(int what, Response<CourseDetailEntity> response) {

    }

    @Override
    protected void requestCourseDetailSuccess() {

    }
    @Override
    protected void setCollect() {

    }

}

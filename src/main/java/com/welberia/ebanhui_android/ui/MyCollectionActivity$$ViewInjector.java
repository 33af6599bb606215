/*
 * Looks up five views of the collection screen by resource id, casts each one to its widget type
 * and stores it in the matching field of a MyCollectionActivity. inject must run before the
 * activity uses those fields, and reset clears the same fields again.
 */
package com.welberia.ebanhui_android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.welberia.ebanhui_android.R;

/**
 * 我的收藏
 */

public class MyCollectionActivity$$ViewInjector
{
    /**
     * Each lookup uses findRequiredView, so a missing id fails at once with the quoted field
     * description instead of leaving a null field. The cast after it fails if the layout holds
     * another widget type.
     */
    public static void inject(ButterKnife.Finder finder, final MyCollectionActivity target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.tv_course_rec_title,
                "field 'tv_course_rec_title'");
        target.tv_course_rec_title = (TextView) view;
        view = finder.findRequiredView(source, R.id.iv_course_rec_back,
                "field 'iv_course_rec_back'");
        target.iv_course_rec_back = (ImageView) view;
        view = finder.findRequiredView(source, R.id.lv_course_list,
                "field 'lv_course_list'");
        target.lv_course_list = (ListView) view;
        view = finder.findRequiredView(source, R.id.lv_points_xrefresh,
                "field 'lv_points_xrefresh'");
        target.lv_points_xrefresh = (XRefreshView) view;

        view = finder.findRequiredView(source, R.id.iv_no_data,
                "field 'ivNoData'");
        target.ivNoData = (ImageView) view;
    }

    /**
     * Sets every injected field back to null so the activity no longer holds the views.
     */
    public static void reset(MyCollectionActivity target)
    {
        target.tv_course_rec_title = null;
        target.iv_course_rec_back = null;
        target.lv_course_list = null;
        target.lv_points_xrefresh = null;

        target.ivNoData = null;
    }
}

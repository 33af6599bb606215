/*
 * Binds the eight view fields of ReSelectRoomActivity to views looked up by resource id in the
 * given source, and clears them again. inject finds each id through the ButterKnife finder and
 * casts it to the field's declared type. reset nulls the same fields.
 */
package com.welberia.ebanhui_android.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.welberia.ebanhui_android.R;

public class ReSelectRoomActivity$$ViewInjector {
  /**
   * Every lookup is required, so a layout lacking one of these ids fails here with the quoted
   * field description rather than leaving a null field. A view of another class fails at its cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.welberia.ebanhui_android.ui.ReSelectRoomActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xrv_select_net_school, "field 'xSelectSchoolRecyclerView'");
    target.xSelectSchoolRecyclerView = (com.jcodecraeer.xrecyclerview.XRecyclerView) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.iv_detail_course_empty, "field 'ivEmpty'");
    target.ivEmpty = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.retry, "field 'tvRetry'");
    target.tvRetry = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.iv_no_network, "field 'ivNoNetwork'");
    target.ivNoNetwork = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_title_left, "field 'll_title_left'");
    target.ll_title_left = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_plus, "field 'iv_plus'");
    target.iv_plus = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = (android.widget.TextView) view;
  }

  /**
   * Nulls exactly the fields inject set, releasing the view references.
   */
  public static void reset(com.welberia.ebanhui_android.ui.ReSelectRoomActivity target) {
    target.xSelectSchoolRecyclerView = null;
    target.tvTitle = null;
    target.ivEmpty = null;
    target.tvRetry = null;
    target.ivNoNetwork = null;
    target.ll_title_left = null;
    target.iv_plus = null;
    target.et_search = null;
  }
}

/*
 * Binds the six view fields of StudentDetailTypeCourseActivity to the views found by id in source,
 * and clears them again in reset.
 */
package com.welberia.ebanhui_android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.wedigt.GifView;
import com.tencent.smtt.sdk.WebView;

public class StudentDetailTypeCourseActivity$$ViewInjector {
  /**
   * Each lookup goes through finder.findRequiredView, whose description string names the field for
   * the error it reports when the id is absent; each cast assumes the layout holds a view of that
   * type under that id.
   */
  public static void inject(ButterKnife.Finder finder, final com.welberia.ebanhui_android.ui.StudentDetailTypeCourseActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.student_detail_course_webView, "field 'web_modular_webview'");
    target.web_modular_webview = (WebView) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_no_network, "field 'ivNoNetWork'");
    target.ivNoNetWork = (ImageView) view;
    view = finder.findRequiredView(source, R.id.retry, "field 'tvRetry'");
    target.tvRetry = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_waiting_live, "field 'iv_waiting_live'");
    target.iv_waiting_live = (GifView) view;
  }

  /**
   * Sets the same six fields back to null so the activity no longer holds references to the views.
   */
  public static void reset(com.welberia.ebanhui_android.ui.StudentDetailTypeCourseActivity target) {
    target.web_modular_webview = null;
    target.tvTitle = null;
    target.ivBack = null;
    target.ivNoNetWork = null;
    target.tvRetry = null;
    target.iv_waiting_live = null;
  }
}

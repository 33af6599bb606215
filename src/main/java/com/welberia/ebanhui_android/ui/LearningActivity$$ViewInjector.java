/*
 * Binds LearningActivity's six view fields to their layout views by id, and reset clears them
 * again; each lookup uses ButterKnife's findRequiredView, so a missing id fails the whole binding
 * and the description string names the field in that error.
 */
package com.welberia.ebanhui_android.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welberia.ebanhui_android.R;

/**
 * Each assignment casts the found view to the field's type, so a layout view of a different class
 * under the same id fails with a ClassCastException at binding time.
 */
public class LearningActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LearningActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.student_detail_course_webView, "field 'stuWeb'");
    target.stuWeb = (WebView) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'pbLoding'");
    target.pbLoding = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.iv_no_network, "field 'ivNoNetwork'");
    target.ivNoNetwork = (ImageView) view;
    view = finder.findRequiredView(source, R.id.retry, "field 'tvRetry'");
    target.tvRetry = (TextView) view;
  }

  /**
   * Nulls every field bound in inject; after this the activity must not touch those views until
   * inject runs again.
   */
  public static void reset(LearningActivity target) {
    target.stuWeb = null;
    target.tvTitle = null;
    target.ivBack = null;
    target.pbLoding = null;
    target.ivNoNetwork = null;
    target.tvRetry = null;
  }
}

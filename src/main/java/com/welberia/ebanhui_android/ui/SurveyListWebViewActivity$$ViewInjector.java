/*
 * Butter Knife view binding for the survey list web screen. inject looks up each required view by
 * its id in source through the Finder and casts it into the matching field of target. reset sets
 * the same five fields back to null so the activity stops holding them.
 */
package com.welberia.ebanhui_android.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.wedigt.GifView;

public class SurveyListWebViewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SurveyListWebViewActivity target, Object source) {
    View view;
    // When the id is absent, findRequiredView fails with this description naming the field, so a
    // missing view is reported instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.web_modular_webview, "field 'web_modular_webview'");
    target.web_modular_webview = (WebView) view;
    view = finder.findRequiredView(source, R.id.iv_page_title, "field 'iv_page_title'");
    target.iv_page_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_page_back, "field 'iv_page_back'");
    target.iv_page_back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_waiting_live, "field 'iv_waiting_live'");
    target.iv_waiting_live = (GifView) view;
    view = finder.findRequiredView(source, R.id.iv_no_course_data, "field 'iv_no_course_data'");
    target.iv_no_course_data = (ImageView) view;
  }

  public static void reset(SurveyListWebViewActivity target) {
    target.web_modular_webview = null;
    target.iv_page_title = null;
    target.iv_page_back = null;
    target.iv_waiting_live = null;
    target.iv_no_course_data = null;
  }
}

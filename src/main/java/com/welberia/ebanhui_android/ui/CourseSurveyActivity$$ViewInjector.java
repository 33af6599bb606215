/*
 * Binds the WebView, title TextView and back ImageView of a CourseSurveyActivity to its fields.
 * inject looks each id up in source, casts it to the field's type and assigns it, failing if any
 * id is absent. reset nulls the same three fields.
 */
package com.welberia.ebanhui_android.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.welberia.ebanhui_android.R;

public class CourseSurveyActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.welberia.ebanhui_android.ui.CourseSurveyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_modular_webview, "field 'web_modular_webview'");
    target.web_modular_webview = (android.webkit.WebView) view;
    view = finder.findRequiredView(source, R.id.iv_page_title, "field 'iv_page_title'");
    target.iv_page_title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.iv_page_back, "field 'iv_page_back'");
    target.iv_page_back = (android.widget.ImageView) view;
  }

  /**
   * Clears all three fields, so the activity no longer references views from its released layout.
   */
  public static void reset(com.welberia.ebanhui_android.ui.CourseSurveyActivity target) {
    target.web_modular_webview = null;
    target.iv_page_title = null;
    target.iv_page_back = null;
  }
}

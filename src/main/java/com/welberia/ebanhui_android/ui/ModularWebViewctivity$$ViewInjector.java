/*
 * Binds the seven views of ModularWebViewctivity from its layout. inject looks up each required
 * view by id through the ButterKnife finder and casts it into the matching field of the target.
 * reset sets those same seven fields back to null. inject needs the layout already inflated in
 * source, and each lookup is given a description naming the field, which ButterKnife uses in its
 * error when the id is not found.
 */
package com.welberia.ebanhui_android.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.welberia.ebanhui_android.R;

public class ModularWebViewctivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.welberia.ebanhui_android.ui.ModularWebViewctivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_modular_webview, "field 'web_modular_webview'");
    target.web_modular_webview = (com.tencent.smtt.sdk.WebView) view;
    view = finder.findRequiredView(source, R.id.iv_page_title, "field 'iv_page_title'");
    target.iv_page_title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.iv_page_back, "field 'iv_page_back'");
    target.iv_page_back = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_no_course_data, "field 'iv_no_course_data'");
    target.iv_no_course_data = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_work_more, "field 'iv_work_more'");
    target.iv_work_more = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_asknew_more, "field 'iv_asknew_more'");
    target.iv_asknew_more = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_waiting_live, "field 'iv_waiting_live'");
    target.iv_waiting_live = (com.welberia.ebanhui_android.wedigt.GifView) view;
  }

  /**
   * Sets every field that inject filled back to null, so the activity keeps no view references
   * after it is torn down.
   */
  public static void reset(com.welberia.ebanhui_android.ui.ModularWebViewctivity target) {
    target.web_modular_webview = null;
    target.iv_page_title = null;
    target.iv_page_back = null;
    target.iv_no_course_data = null;
    target.iv_work_more = null;
    target.iv_asknew_more = null;
    target.iv_waiting_live = null;
  }
}

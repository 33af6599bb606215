/*
 * Binds the six views that a ChargeActivity uses to its fields, and clears them again. inject
 * looks up each id in source through the ButterKnife finder, casts the result to the field's
 * widget type and assigns it to target. reset sets the same fields back to null. inject has to run
 * before the activity reads any of these fields, since they start out null.
 */
package com.welberia.ebanhui_android.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.welberia.ebanhui_android.R;

public class ChargeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.welberia.ebanhui_android.ui.ChargeActivity target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is absent, and the quoted
    // field name is what its error message reports.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.charge_webView, "field 'chargeWeb'");
    target.chargeWeb = (android.webkit.WebView) view;
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'pbLoding'");
    target.pbLoding = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.iv_no_network, "field 'ivNoNetwork'");
    target.ivNoNetwork = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.retry, "field 'tvRetry'");
    target.tvRetry = (android.widget.TextView) view;
  }

  /**
   * Called on teardown so the target stops holding references to views from its old layout.
   */
  public static void reset(com.welberia.ebanhui_android.ui.ChargeActivity target) {
    target.tvTitle = null;
    target.ivBack = null;
    target.chargeWeb = null;
    target.pbLoding = null;
    target.ivNoNetwork = null;
    target.tvRetry = null;
  }
}

/*
 * Wires SettingsActivity's back icon, settings rows and labels. inject looks up fourteen views by
 * id in the source, casts each to its declared widget type and stores it in the matching field.
 * reset sets every one of those fields back to null. Each lookup goes through findRequiredView, so
 * a layout lacking any of these ids fails at injection instead of leaving a null field behind.
 */
package com.welberia.ebanhui_android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welberia.ebanhui_android.R;

public class SettingsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SettingsActivity target, Object source) {
    View view;
    // The quoted string describes the field for ButterKnife's error message when the id cannot be
    // found.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    // Each cast assumes the layout declares the id with this widget type; any other type throws
    // ClassCastException during injection.
    target.iv_back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_mydownload, "field 'll_mydownload'");
    target.ll_mydownload = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_mycollected, "field 'll_mycollected'");
    target.ll_mycollected = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_download_url, "field 'll_download_url'");
    target.ll_download_url = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_cache_url, "field 'tv_cache_url'");
    target.tv_cache_url = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_count_safe, "field 'll_count_safe'");
    target.ll_count_safe = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_opinion_reback, "field 'll_opinion_reback'");
    target.ll_opinion_reback = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_clear_cache, "field 'll_clear_cache'");
    target.ll_clear_cache = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_cache_size, "field 'tv_cache_size'");
    target.tv_cache_size = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_exit_login, "field 'tv_exit_login'");
    target.tv_exit_login = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_version_name, "field 'tv_version_name'");
    target.tv_version_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_version_update, "field 'll_version_update'");
    target.ll_version_update = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.rl_mySchool, "field 'rl_mySchool'");
    target.rl_mySchool = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_schoolId, "field 'tv_schoolId'");
    target.tv_schoolId = (TextView) view;
  }

  /**
   * Clears the same fourteen fields inject set, so the activity holds none of its views after
   * reset.
   */
  public static void reset(SettingsActivity target) {
    target.iv_back = null;
    target.ll_mydownload = null;
    target.ll_mycollected = null;
    target.ll_download_url = null;
    target.tv_cache_url = null;
    target.ll_count_safe = null;
    target.ll_opinion_reback = null;
    target.ll_clear_cache = null;
    target.tv_cache_size = null;
    target.tv_exit_login = null;
    target.tv_version_name = null;
    target.ll_version_update = null;
    target.rl_mySchool = null;
    target.tv_schoolId = null;
  }
}

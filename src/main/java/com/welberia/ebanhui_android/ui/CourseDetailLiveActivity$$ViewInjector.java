/*
 * Binds the one live-container FrameLayout of a CourseDetailLiveActivity. inject finds it by id
 * through the finder and stores it on the target, and reset clears that field back to null.
 */
package com.welberia.ebanhui_android.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.welberia.ebanhui_android.R;

public class CourseDetailLiveActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.welberia.ebanhui_android.ui.CourseDetailLiveActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_live_container, "field 'fl_live_container'");
    target.fl_live_container = (android.widget.FrameLayout) view;
  }

  public static void reset(com.welberia.ebanhui_android.ui.CourseDetailLiveActivity target) {
    target.fl_live_container = null;
  }
}

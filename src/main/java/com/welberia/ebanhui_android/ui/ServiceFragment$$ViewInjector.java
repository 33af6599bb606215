/*
 * Binds ServiceFragment's grid: inject looks up R.id.glv_service in the source and stores it in
 * gvService, and reset sets that field back to null.
 */
package com.welberia.ebanhui_android.ui;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.welberia.ebanhui_android.R;

public class ServiceFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ServiceFragment target, Object source) {
    View view;
    // The quoted text names the field in ButterKnife's error if the id is missing from the source.
    view = finder.findRequiredView(source, R.id.glv_service, "field 'gvService'");
    target.gvService = (GridView) view;
  }

  public static void reset(ServiceFragment target) {
    target.gvService = null;
  }
}

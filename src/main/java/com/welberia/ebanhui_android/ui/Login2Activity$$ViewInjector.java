/*
 * Binds Login2Activity's two login text views by id with ButterKnife's required lookup, and reset
 * nulls both fields.
 */
package com.welberia.ebanhui_android.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welberia.ebanhui_android.R;

public class Login2Activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final Login2Activity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_wx_login, "field 'tv_wx_login'");
    target.tv_wx_login = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_phone_login, "field 'tv_phone_login'");
    target.tv_phone_login = (TextView) view;
  }

  public static void reset(Login2Activity target) {
    target.tv_wx_login = null;
    target.tv_phone_login = null;
  }
}

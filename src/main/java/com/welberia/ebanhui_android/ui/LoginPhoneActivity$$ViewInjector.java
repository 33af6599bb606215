/*
 * Binds the eleven views of the phone-login screen into the package-visible fields of a
 * LoginPhoneActivity and clears them again. inject looks up each view id through the ButterKnife
 * Finder against the given source and casts the result to the field's declared type. reset sets
 * the same eleven fields back to null, so after reset the activity must not use them until inject
 * runs again.
 */
package com.welberia.ebanhui_android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welberia.ebanhui_android.R;

public class LoginPhoneActivity$$ViewInjector {
  /**
   * Must run after the layout is in place, because every lookup is required and none is skipped.
   */
  public static void inject(ButterKnife.Finder finder, final com.welberia.ebanhui_android.ui.LoginPhoneActivity target, Object source) {
    View view;
    // findRequiredView raises an error instead of returning null when the id is absent. The quoted
    // text only names the field in that error.
    view = finder.findRequiredView(source, R.id.et_login_name, "field 'et_login_name'");
    target.et_login_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_login_password, "field 'et_login_password'");
    target.et_login_password = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_phone_login, "field 'tv_phone_login'");
    target.tv_phone_login = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_forget_password, "field 'tv_forget_password'");
    target.tv_forget_password = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_textRight, "field 'tv_textRight'");
    target.tv_textRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_login_qq, "field 'iv_login_qq'");
    target.iv_login_qq = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_login_weixing, "field 'iv_login_weixing'");
    target.iv_login_weixing = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_login_weibo, "field 'iv_login_weibo'");
    target.iv_login_weibo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_login_regist, "field 'tv_login_regist'");
    target.tv_login_regist = (TextView) view;
  }

  /**
   * Clears exactly the fields inject assigned, in the same order, so the activity holds no view
   * references afterwards.
   */
  public static void reset(com.welberia.ebanhui_android.ui.LoginPhoneActivity target) {
    target.et_login_name = null;
    target.et_login_password = null;
    target.tv_phone_login = null;
    target.tv_forget_password = null;
    target.iv_back = null;
    target.tv_title = null;
    target.tv_textRight = null;
    target.iv_login_qq = null;
    target.iv_login_weixing = null;
    target.iv_login_weibo = null;
    target.tv_login_regist = null;
  }
}

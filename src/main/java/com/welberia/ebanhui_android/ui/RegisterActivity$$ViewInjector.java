/*
 * Binds the registration screen's views to the fields of a RegisterActivity and clears them again.
 * inject looks up each required view by id in a fixed order, casts it to the field's type and
 * assigns it; the bundle link also gets a click listener that calls toBundle. reset nulls the same
 * fields so the activity stops holding those views.
 */
package com.welberia.ebanhui_android.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welberia.ebanhui_android.R;

public class RegisterActivity$$ViewInjector {
  /**
   * Each findRequiredView call passes a description naming the target field, which ButterKnife
   * puts in the error it raises when the layout lacks that id; a view of another type than the
   * field fails at the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, final RegisterActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_register_cell_phone, "field 'etRegistercellPhone'");
    target.etRegistercellPhone = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_register_validate, "field 'etRegisterValidate'");
    target.etRegisterValidate = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_register_nickname, "field 'rtRegisterNickName'");
    target.rtRegisterNickName = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_register_psw, "field 'etRegisterPsw'");
    target.etRegisterPsw = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    // One lookup fills two fields, so ivBack and iv_back always refer to the same ImageView.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and field 'iv_back'");
    target.ivBack = (ImageView) view;
    target.iv_back = (ImageView) view;
    // The listener captures the final target, so clicks keep calling toBundle on the activity that
    // was injected.
    view = finder.findRequiredView(source, R.id.tv_bundle, "field 'tvBundle' and method 'toBundle'");
    target.tvBundle = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.toBundle();
        }
      });
    view = finder.findRequiredView(source, R.id.et_comfirm_psw, "field 'et_comfirm_psw'");
    target.et_comfirm_psw = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_nickname_warring, "field 'tv_nickname_warring'");
    target.tv_nickname_warring = (TextView) view;
    view = finder.findRequiredView(source, R.id.bt_validate, "field 'bt_validate'");
    target.bt_validate = (TextView) view;
    view = finder.findRequiredView(source, R.id.bt_agree_register, "field 'bt_agree_register'");
    target.bt_agree_register = (TextView) view;
  }

  /**
   * Clears every field that inject assigned, including both aliases of the back button.
   */
  public static void reset(RegisterActivity target) {
    target.etRegistercellPhone = null;
    target.etRegisterValidate = null;
    target.rtRegisterNickName = null;
    target.etRegisterPsw = null;
    target.tvTitle = null;
    target.ivBack = null;
    target.iv_back = null;
    target.tvBundle = null;
    target.et_comfirm_psw = null;
    target.tv_nickname_warring = null;
    target.bt_validate = null;
    target.bt_agree_register = null;
  }
}

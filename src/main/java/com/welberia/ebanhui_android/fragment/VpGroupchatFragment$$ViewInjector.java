/*
 * Binds the fourteen widgets of VpGroupchatFragment to the views in its layout, and unbinds them
 * again. inject looks up each id in source through the ButterKnife finder, casts the view it finds
 * to the field's widget type and stores it on the target. reset sets the same fields back to null.
 * inject must run before the fragment touches any widget, and after reset each of these fields is
 * null until inject runs again.
 */
package com.welberia.ebanhui_android.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welberia.ebanhui_android.R;

public class VpGroupchatFragment$$ViewInjector {
  /**
   * Every lookup goes through findRequiredView, so an id missing from source stops injection with
   * an error that carries the quoted field description. The casts rely on the layout declaring
   * matching widget types; for example, R.id.ll_content_container must be a FrameLayout even
   * though its field name suggests a LinearLayout.
   */
  public static void inject(ButterKnife.Finder finder, final com.welberia.ebanhui_android.fragment.VpGroupchatFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_gruop_chat, "field 'lv_gruop_chat'");
    target.lv_gruop_chat = (ListView) view;
    view = finder.findRequiredView(source, R.id.iv_msg_emjo, "field 'ivEmoji'");
    target.ivEmoji = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_msg_picture, "field 'iv_msg_picture'");
    target.iv_msg_picture = (ImageView) view;
    view = finder.findRequiredView(source, R.id.et_msg_content, "field 'et_msg_content'");
    target.et_msg_content = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_msg_send, "field 'iv_msg_send'");
    target.iv_msg_send = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_content_container, "field 'll_content_container'");
    target.ll_content_container = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.ll_floating_view, "field 'll_floating_view'");
    target.ll_floating_view = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_emoji, "field 'llEmoji'");
    target.llEmoji = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_chart_notice_container, "field 'll_chart_notice_container'");
    target.ll_chart_notice_container = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_chart_hide_notice, "field 'iv_chart_hide_notice'");
    target.iv_chart_hide_notice = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_chart_show_notice, "field 'iv_chart_show_notice'");
    target.iv_chart_show_notice = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_chart_notice, "field 'tv_chart_notice'");
    target.tv_chart_notice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_message_count, "field 'tv_message_count'");
    target.tv_message_count = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_close_message_tip, "field 'iv_close_message_tip'");
    target.iv_close_message_tip = (ImageView) view;
  }

  /**
   * Clears exactly the fields that inject assigned, so the fragment holds no references to those
   * views afterwards. Any fragment code that runs after this must expect these fields to be null.
   */
  public static void reset(com.welberia.ebanhui_android.fragment.VpGroupchatFragment target) {
    target.lv_gruop_chat = null;
    target.ivEmoji = null;
    target.iv_msg_picture = null;
    target.et_msg_content = null;
    target.iv_msg_send = null;
    target.ll_content_container = null;
    target.ll_floating_view = null;
    target.llEmoji = null;
    target.ll_chart_notice_container = null;
    target.iv_chart_hide_notice = null;
    target.iv_chart_show_notice = null;
    target.tv_chart_notice = null;
    target.tv_message_count = null;
    target.iv_close_message_tip = null;
  }
}

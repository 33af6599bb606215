/*
 * Binds the fragment's view fields to the views of its inflated layout and releases them again.
 * inject looks up each id through the finder, casts the result to the field's widget type and
 * assigns it to the target. reset sets the same fields to null. inject has to run after the layout
 * exists and before any code reads these fields, and reset drops the fragment's references to
 * those views.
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

public class VpHorGroupchatFragment$$ViewInjector {
  /**
   * The finder abstracts where views are searched, so one method serves any source object that
   * holds the views. Each lookup is required, so an id absent from the layout fails here during
   * injection, not later at first use.
   */
  public static void inject(ButterKnife.Finder finder, final com.welberia.ebanhui_android.fragment.VpHorGroupchatFragment target, Object source) {
    View view;
    // The quoted text names the target field and is what a failed required lookup reports. It must
    // match the assigned field if that error is to point at the right member.
    view = finder.findRequiredView(source, R.id.lv_gruop_chat, "field 'lv_gruop_chat'");
    // The cast must fit the widget the layout declares for this id. A mismatch throws
    // ClassCastException during injection.
    target.lv_gruop_chat = (ListView) view;
    // Resource id and field name differ here: iv_msg_emjo is stored in ivEmoji, and the message
    // string carries the field name.
    view = finder.findRequiredView(source, R.id.iv_msg_emjo, "field 'ivEmoji'");
    target.ivEmoji = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_msg_picture, "field 'iv_msg_picture'");
    target.iv_msg_picture = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_hor_video_allow_speak, "field 'iv_hor_video_allow_speak'");
    target.iv_hor_video_allow_speak = (ImageView) view;
    view = finder.findRequiredView(source, R.id.et_msg_content, "field 'et_msg_content'");
    target.et_msg_content = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_msg_send, "field 'iv_msg_send'");
    // This id is stored as a TextView, so the layout element behind it must be a TextView or a
    // subclass.
    target.iv_msg_send = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_content_container, "field 'll_content_container'");
    // The content container is a FrameLayout even though its name starts with ll.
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
    view = finder.findRequiredView(source, R.id.ll_hor_video_raise_container, "field 'll_hor_video_raise_container'");
    target.ll_hor_video_raise_container = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_hor_video_small_raise_hand, "field 'iv_hor_video_small_raise_hand'");
    target.iv_hor_video_small_raise_hand = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_chart_notice, "field 'tv_chart_notice'");
    target.tv_chart_notice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_message_count, "field 'tv_message_count'");
    target.tv_message_count = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_close_message_tip, "field 'iv_close_message_tip'");
    target.iv_close_message_tip = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_history_msg, "field 'tv_history_msg'");
    target.tv_history_msg = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_no_history_msg, "field 'tv_no_history_msg'");
    target.tv_no_history_msg = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_camera_status, "field 'iv_camera_status'");
    target.iv_camera_status = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_login_msg, "field 'tv_login_msg'");
    target.tv_login_msg = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_login_msg, "field 'll_login_msg'");
    target.ll_login_msg = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_chart_limit_tip, "field 'tv_chart_limit_tip'");
    target.tv_chart_limit_tip = (TextView) view;
  }

  /**
   * Clears every field that inject assigned, in the same order, so the fragment keeps no reference
   * to released views.
   */
  public static void reset(com.welberia.ebanhui_android.fragment.VpHorGroupchatFragment target) {
    target.lv_gruop_chat = null;
    target.ivEmoji = null;
    target.iv_msg_picture = null;
    target.iv_hor_video_allow_speak = null;
    target.et_msg_content = null;
    target.iv_msg_send = null;
    target.ll_content_container = null;
    target.ll_floating_view = null;
    target.llEmoji = null;
    target.ll_chart_notice_container = null;
    target.iv_chart_hide_notice = null;
    target.iv_chart_show_notice = null;
    target.ll_hor_video_raise_container = null;
    target.iv_hor_video_small_raise_hand = null;
    target.tv_chart_notice = null;
    target.tv_message_count = null;
    target.iv_close_message_tip = null;
    target.tv_history_msg = null;
    target.tv_no_history_msg = null;
    target.iv_camera_status = null;
    target.tv_login_msg = null;
    target.ll_login_msg = null;
    target.tv_chart_limit_tip = null;
  }
}

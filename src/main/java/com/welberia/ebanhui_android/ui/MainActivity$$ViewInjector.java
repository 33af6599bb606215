/*
 * Binds the ten @InjectView fields of MainActivity to views found by id, and clears them again.
 * inject looks up each id through the ButterKnife Finder and casts the result to the field's
 * declared type, so the view at each id must be of that type. reset sets the same ten fields to
 * null so the activity stops holding its views.
 */
package com.welberia.ebanhui_android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welberia.ebanhui_android.R;

public class MainActivity$$ViewInjector {
  /**
   * Every lookup is a required one, and the quoted field name is passed as the description for
   * that id. tv_fg_wrong_books is bound as a LinearLayout, matching its declaration, while
   * tv_wrong_books is the TextView beside it.
   */
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_fg_photo, "field 'iv_fg_photo'");
    target.iv_fg_photo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_fg_name, "field 'tv_fg_name'");
    target.tv_fg_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_fg_signature, "field 'tv_fg_signature'");
    target.tv_fg_signature = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_notices_red_point, "field 'iv_notices_red_point'");
    target.iv_notices_red_point = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_fg_personal_points, "field 'll_fg_personal_points'");
    target.ll_fg_personal_points = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_fg_personal_points, "field 'tv_fg_personal_points'");
    target.tv_fg_personal_points = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_fg_wrong_books, "field 'tv_fg_wrong_books'");
    target.tv_fg_wrong_books = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_wrong_books, "field 'tv_wrong_books'");
    target.tv_wrong_books = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_fg_completed_courses, "field 'll_fg_completed_courses'");
    target.ll_fg_completed_courses = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_fg_complete_courses, "field 'tv_fg_complete_courses'");
    target.tv_fg_complete_courses = (TextView) view;
  }

  /**
   * Nulls exactly the fields that inject assigns, in the same order, so both lists must change
   * together when a bound view is added or removed.
   */
  public static void reset(MainActivity target) {
    target.iv_fg_photo = null;
    target.tv_fg_name = null;
    target.tv_fg_signature = null;
    target.iv_notices_red_point = null;
    target.ll_fg_personal_points = null;
    target.tv_fg_personal_points = null;
    target.tv_fg_wrong_books = null;
    target.tv_wrong_books = null;
    target.ll_fg_completed_courses = null;
    target.tv_fg_complete_courses = null;
  }
}

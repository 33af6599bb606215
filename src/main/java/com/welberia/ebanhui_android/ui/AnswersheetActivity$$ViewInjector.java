/*
 * Binds the views of the answer-sheet screen to the activity's fields and clears them again.
 * inject looks up each view by resource id in source through the finder, casts it to the field's
 * type and stores it on target. It also wires the submit button's click to target.onViewClicked.
 * reset sets the same sixteen fields back to null, so it pairs with an earlier inject once the
 * views are no longer needed.
 */
package com.welberia.ebanhui_android.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.wedigt.ArcView;

public class AnswersheetActivity$$ViewInjector {

    /**
     * Every lookup is required. The description string names the field, and for the button also
     * the method, so a missing id fails with a message pointing at it. Each cast must match the
     * widget type declared in the layout, or inject throws a ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final AnswersheetActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_attachment_rec_back, "field 'ivAttachmentRecBack'");
        target.ivAttachmentRecBack = (ImageView) view;
        view = finder.findRequiredView(source, R.id.ll_top_contianer, "field 'llTopContianer'");
        target.llTopContianer = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = (TextView) view;
        view = finder.findRequiredView(source, R.id.fl_child_container, "field 'flChildContainer'");
        target.flChildContainer = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.lly_test, "field 'lly_test'");
        target.lly_test = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.btn_commint, "field 'btnCommint' and method 'onViewClicked'");
        target.btnCommint = (Button) view;
        // target is final so the anonymous listener can capture it. Each click on the submit
        // button calls onViewClicked with no arguments, and the clicked view p0 is not used.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onViewClicked();
            }
        });
        // pie_chart is cast to the custom ArcView, so the layout entry with this id must be that
        // widget or a subclass of it.
        view = finder.findRequiredView(source, R.id.pie_chart, "field 'pie_chart'");
        target.pie_chart = (ArcView) view;
        view = finder.findRequiredView(source, R.id.ll_answer_single, "field 'll_answer_single'");
        target.ll_answer_single = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.ll_vertical_mulans_container, "field 'll_vertical_mulans_container'");
        target.ll_vertical_mulans_container = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.ll_vertical_mulans_containers, "field 'll_vertical_mulans_containers'");
        target.ll_vertical_mulans_containers = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.ll_vertical_mulans_null, "field 'll_vertical_mulans_null'");
        target.ll_vertical_mulans_null = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.ll_hor_mulans_containers, "field 'll_hor_mulans_containers'");
        target.ll_hor_mulans_containers = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.ll_hor_mulans_container, "field 'll_hor_mulans_container'");
        target.ll_hor_mulans_container = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.ll_hor_mulans_null, "field 'll_hor_mulans_null'");
        target.ll_hor_mulans_null = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.ll_ver_mulans_null, "field 'll_ver_mulans_null'");
        target.ll_ver_mulans_null = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.ll_ver_mulans_null_right, "field 'll_ver_mulans_null_right'");
        target.ll_ver_mulans_null_right = (LinearLayout) view;
    }

    /**
     * Only the field references are cleared. The click listener set in inject stays attached to
     * the button view itself.
     */
    public static void reset(AnswersheetActivity target) {
        target.ivAttachmentRecBack = null;
        target.llTopContianer = null;
        target.title = null;
        target.flChildContainer = null;
        target.lly_test = null;
        target.btnCommint = null;
        target.pie_chart = null;
        target.ll_answer_single = null;
        target.ll_vertical_mulans_container = null;
        target.ll_vertical_mulans_containers = null;
        target.ll_vertical_mulans_null = null;
        target.ll_hor_mulans_containers = null;
        target.ll_hor_mulans_container = null;
        target.ll_hor_mulans_null = null;
        target.ll_ver_mulans_null = null;
        target.ll_ver_mulans_null_right = null;
    }
}

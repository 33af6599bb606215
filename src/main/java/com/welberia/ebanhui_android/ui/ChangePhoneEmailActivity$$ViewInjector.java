/*
 * Binds ChangePhoneEmailActivity's two tip TextViews by resource id. inject looks up each required
 * view and casts it into its field, and reset sets both back to null. The activity finds its other
 * views itself in findViews, so only these two come from here.
 */
package com.welberia.ebanhui_android.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welberia.ebanhui_android.R;

public class ChangePhoneEmailActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.welberia.ebanhui_android.ui.ChangePhoneEmailActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_down_com_tip, "field 'tv_down_com_tip'");
        target.tv_down_com_tip = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_save_phone_tip, "field 'tv_save_phone_tip'");
        target.tv_save_phone_tip = (TextView) view;
    }

    public static void reset(com.welberia.ebanhui_android.ui.ChangePhoneEmailActivity target) {
        target.tv_down_com_tip = null;
        target.tv_save_phone_tip = null;
    }
}

/*
 * Binds the bind screen's views to BundingActivity's fields and wires its bind button. inject
 * looks up each required view by resource id in the source, casts it into the matching field, and
 * makes the bind button's click call target.bundle(). reset sets the four view fields back to
 * null. The activity's field accesses need inject to have run first.
 */
package com.welberia.ebanhui_android.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welberia.ebanhui_android.R;

public class BundingActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.welberia.ebanhui_android.ui.BundingActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_bundle_user, "field 'etBundleUser'");
        target.etBundleUser = (EditText) view;
        view = finder.findRequiredView(source, R.id.et_bundle_password, "field 'etBundlePassword'");
        target.etBundlePassword = (EditText) view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
        target.ivBack = (ImageView) view;
        // The bind button is not kept in a field; only its click listener is set, so reset has
        // nothing to clear for it.
        view = finder.findRequiredView(source, R.id.bt_bundle, "method 'bundle'");
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(
                    android.view.View p0
                ) {
                    target.bundle();
                }
            });
    }

    public static void reset(com.welberia.ebanhui_android.ui.BundingActivity target) {
        target.etBundleUser = null;
        target.etBundlePassword = null;
        target.tvTitle = null;
        target.ivBack = null;
    }
}

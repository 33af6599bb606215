/*
 * A callback pair with no-argument ok() and cancel() methods.
 */
package com.welberia.ebanhui_android.interf;

public interface OnMyclickListener {
    void ok();

    void cancel();
}

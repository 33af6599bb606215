/*
 * A single no-argument callback that a caller invokes on dismissal.
 */
package com.welberia.ebanhui_android.interf;

public interface OnMyDismissListener {
    void onDismissListener();
}

/*
 * Reports a download's outcome: the resulting File, or a failure.
 */
package com.welberia.ebanhui_android.interf;

import java.io.File;

public interface OnDownloadListener {
    void onDownloadSuccess(File file);

    void onDownloadFailed();
}

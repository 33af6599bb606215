/*
 * Chooses the storage root. External storage is used when it is mounted and writable and
 * issdCardSave is true; otherwise internal storage is used. Both paths come from
 * DataCleanManager.getStoragePath with a boolean selecting external.
 */
package com.welberia.ebanhui_android.util;

import android.content.Context;
import android.os.Environment;

import com.welberia.ebanhui_android.handler.DataCleanManager;

import java.io.File;

public class FileUtil {
    /**
     * A public static switch. Setting it to false forces internal storage even when the card is
     * writable.
     */
    public static boolean issdCardSave = true;

    /**
     * 返回存储根路径，SD卡可写且允许保存到SD卡时使用外部存储
     *
     * @param context
     * @return
     */
    public static String getRootPath(Context context) {

        return sdCardIsAvailable() && issdCardSave ? DataCleanManager.getStoragePath(context, true) : DataCleanManager.getStoragePath(context, false);
    }

    /**
     * 判断SD卡是否可用
     * sd card 是否读写
     */
    public static boolean sdCardIsAvailable() {
        boolean isEnable = false;
        String sdStatus = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts. Any other state, including read-only mounting, gives false
        // without checking the directory.
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            File path = new File(Environment.getExternalStorageDirectory().getPath());
            isEnable = path.canWrite();
        } else {
            isEnable = false;
        }
        return isEnable;
    }
}

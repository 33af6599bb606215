/*
 * Integer view-type codes for chat list rows; TYPE_COUNT is their number.
 */
package com.welberia.ebanhui_android.adpter;

public class ListItemType {
    /**
     * 中间 左边 提示
     */
    public static final int TYPE_CENTER = 0, TYPE_LEFT = 1, TYPE_TIP = 2, TYPE_COUNT = 3;
}

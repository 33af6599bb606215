/*
 * Converts dp to pixels by screen density.
 */
package com.welberia.ebanhui_android.util;

import android.content.Context;

public class DpAndPxUtil {

    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 5dp at density 1.5 gives 7.5 + 0.5 = 8.
        return (int) (dp * density + 0.5f);
    }
}

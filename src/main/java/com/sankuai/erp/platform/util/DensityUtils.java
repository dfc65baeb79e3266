/*
 * Multiplies by density and rounds to the nearest pixel: 1.3 dp at density 2 gives 2.6, which
 * rounds to 3.
 */
package com.sankuai.erp.platform.util;

import android.content.Context;

public class DensityUtils {
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

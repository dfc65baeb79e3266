/*
 * Converts dp to pixels with the platform's dip rule: dp times the display density, unrounded, as
 * a float.
 */
package com.sankuai.android.hertz.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimenUtils {
    public static float dp2px(float dp, Resources resources) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}

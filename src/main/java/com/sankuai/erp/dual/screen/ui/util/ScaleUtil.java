/*
 * Rewrites the shared DisplayMetrics in place so one dp equals widthPixels / designWidth pixels.
 * For example, 1920 px with a design width of 960 gives density 2 and densityDpi 320.
 */
package com.sankuai.erp.dual.screen.ui.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 按设计稿宽度缩放：designWidth 个 dp 正好占满屏幕宽度
 */
public class ScaleUtil {
    public static void init(Context context, float designWidth) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.widthPixels / designWidth;
        // Keeps the font scale by preserving the scaledDensity / density ratio; it must run before
        // density is overwritten.
        metrics.scaledDensity = density * (metrics.scaledDensity / metrics.density);
        metrics.density = density;
        metrics.densityDpi = Math.round(density * DisplayMetrics.DENSITY_DEFAULT);
    }
}

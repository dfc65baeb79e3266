/*
 * Returns the application context; a null argument throws.
 */
package com.sankuai.erp.platform.util;

import android.content.Context;

public class ContextUtils {
    public static Context getAppContext(Context context) {
        return context.getApplicationContext();
    }
}

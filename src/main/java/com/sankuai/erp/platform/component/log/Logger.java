/*
 * Sends every message to android.util.Log at info level.
 */
package com.sankuai.erp.platform.component.log;

import android.util.Log;

public class Logger {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}

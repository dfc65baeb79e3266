/*
 * Stand-in for the crash-report SDK, whose server can't be had: it keeps the configs it is given
 * and writes each report, with the app id and custom info, to the log.
 */
package com.dianping.d;

import android.content.Context;
import android.util.Log;

public class a_2 {
    private static com.dianping.d.a.a_2 appConfig;
    private static e reportConfig;

    public static void a(Context context, com.dianping.d.a.a_2 config, e report) {
        appConfig = config;
        reportConfig = report;
        Log.i("crash", "init " + context.getPackageName() + " appId=" + config.pM());
    }

    public static void b(int type, String message, String threadName) {
        if (appConfig == null || !reportConfig.du(type)) {
            return;
        }
        Log.e("crash", "report type=" + type + " appId=" + appConfig.pM() + " info=" + appConfig.pO()
                + " thread=" + threadName + "\n" + message);
    }
}

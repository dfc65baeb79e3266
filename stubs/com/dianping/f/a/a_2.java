/*
 * Stand-in for the reporting SDK's process helper.
 */
package com.dianping.f.a;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class a_2 {
    /** Whether this is the app's main process. */
    public static boolean D(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == Process.myPid()) {
                return context.getPackageName().equals(process.processName);
            }
        }
        return false;
    }
}

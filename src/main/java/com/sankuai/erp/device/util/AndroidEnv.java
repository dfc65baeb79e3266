/*
 * Reaches platform internals by reflection: the current Application's context through
 * ActivityThread, and property values through the hidden SystemProperties class. On failure, each
 * method logs the exception under the tag "Serial" and returns null instead of throwing.
 */
package com.sankuai.erp.device.util;

import android.app.Application;
import android.content.Context;

import com.sankuai.erp.device.log.Logger;

import java.lang.reflect.Method;

public class AndroidEnv {
    public static Context getAndroidContext() {
        Application app = null;
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            app = (Application) activityThreadClass.getMethod("getApplication").invoke(activityThread);
        } catch (Exception e) {
            Logger.errorWithCause("Serial", "getAndroidContext exception", e);
        }
        if (app == null) {
            return null;
        }
        return app.getApplicationContext();
    }

    public static String getSystemProperty(String property, String defaultValue) {
        String value = null;
        try {
            Class clz = Class
                    .forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            // SystemProperties returns defaultValue for an unset property, but if reflection fails
            // the method returns null, not defaultValue.
            value = (String) get.invoke(null, property, defaultValue);

        } catch (Exception e) {
            Logger.errorWithCause("Serial", "getSystemProperty exception", e);
        }
        return value;
    }
}

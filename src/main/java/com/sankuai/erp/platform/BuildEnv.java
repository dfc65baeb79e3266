/*
 * Tests the FLAG_DEBUGGABLE bit of the running app; BaseApplication must already be created.
 */
package com.sankuai.erp.platform;

import android.content.pm.ApplicationInfo;

public class BuildEnv {
    /**
     * @return 应用是否为可调试的构建
     */
    public static boolean isDebug() {
        return (BaseApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

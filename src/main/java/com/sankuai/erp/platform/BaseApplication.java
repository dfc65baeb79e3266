/*
 * getInstance returns null until onCreate stores the instance after super.onCreate.
 */
package com.sankuai.erp.platform;

import android.app.Application;

/**
 * 应用基类，保存当前的 Application
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

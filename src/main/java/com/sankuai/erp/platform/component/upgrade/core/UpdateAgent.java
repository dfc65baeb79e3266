/*
 * Guards the upgrade SDK's check with one static flag. check sets the flag and forwards the
 * config, and later calls return early until finishCheck clears it. Both methods lock the class,
 * so the test and set cannot interleave. Config is filled only through its Builder.
 */
package com.sankuai.erp.platform.component.upgrade.core;

import com.meituan.android.uptodate.b_2;
import com.sankuai.erp.platform.BaseApplication;

/**
 * 升级检查入口：同一时间只有一次检查，直到 finishCheck
 */
public class UpdateAgent {
    private static boolean checking;

    public static synchronized void check(Config config) {
        // A repeat call while one is pending returns silently and never reaches the callback.
        if (checking) {
            return;
        }
        checking = true;
        // Needs a created BaseApplication; unset Config fields are passed as null or 0.
        b_2.bl(BaseApplication.getInstance()).check(config.appName, config.channel, config.tenantId,
                config.versionCode, config.callback);
    }

    public static synchronized void finishCheck() {
        checking = false;
    }

    public static class Config {
        private String channel;
        private String appName;
        private long tenantId;
        private int versionCode;
        private BaseUpgradeCallback callback;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            /**
             * build returns this same object, so setters called after build still change it, and
             * repeated builds share one Config.
             */
            private final Config config = new Config();

            public Builder setChannel(String channel) {
                config.channel = channel;
                return this;
            }

            public Builder setAppName(String appName) {
                config.appName = appName;
                return this;
            }

            public Builder setTenantId(long tenantId) {
                config.tenantId = tenantId;
                return this;
            }

            public Builder setVersionCode(int versionCode) {
                config.versionCode = versionCode;
                return this;
            }

            public Builder setCallback(BaseUpgradeCallback callback) {
                config.callback = callback;
                return this;
            }

            public Config build() {
                return config;
            }
        }
    }
}

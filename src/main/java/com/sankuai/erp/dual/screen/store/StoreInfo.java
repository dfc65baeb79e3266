/*
 * Reads the store and tenant ids from the app's default preferences; each returns 0 when absent.
 * BaseApplication.onCreate must have run, or getInstance is null.
 */
package com.sankuai.erp.dual.screen.store;

import android.preference.PreferenceManager;

import com.sankuai.erp.platform.BaseApplication;

/**
 * 本屏所属门店，保存在默认配置中
 */
public class StoreInfo {
    public static int getPoiId() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance()).getInt("poiId", 0);
    }

    public static int getTenantId() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance()).getInt("tenantId", 0);
    }
}

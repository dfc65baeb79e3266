/*
 * Application entry. After BaseApplication records the instance, it copies the stored uuid into
 * AppEnv. It then starts statistics, the SDK and an update check, in that order.
 */
package com.sankuai.erp.dual.screen;

import android.preference.PreferenceManager;

import com.sankuai.erp.dual.screen.update.SdkInitializer;
import com.sankuai.erp.dual.screen.update.StatisticsInitializer;
import com.sankuai.erp.dual.screen.update.UpdateChecker;
import com.sankuai.erp.platform.AppEnv;
import com.sankuai.erp.platform.BaseApplication;

public class DualScreenApplication extends BaseApplication {

    public static DualScreenApplication getInstance() {
        return (DualScreenApplication) BaseApplication.getInstance();
    }

    @Override
    public void onCreate() {
        // Must come first, because StoreInfo, BuildEnv and UpdateAgent read the instance that
        // BaseApplication.onCreate sets.
        super.onCreate();
        // Null until a uuid has been stored.
        AppEnv.uuid = PreferenceManager.getDefaultSharedPreferences(this).getString("uuid", null);
        StatisticsInitializer.init(this);
        SdkInitializer.init(this, false);
        UpdateChecker.checkUpdate();
    }
}

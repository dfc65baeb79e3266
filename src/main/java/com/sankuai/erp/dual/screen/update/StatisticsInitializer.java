/*
 * Starts the statistics SDK with ae(app), then gives it a uuid, then sets an environment string
 * chosen by build type. If AppEnv.uuid is already set, it goes straight to bl. Otherwise a
 * callback waits for one, passes it to bl, keeps it in AppEnv.uuid and saves it to the default
 * shared preferences under "uuid".
 */
package com.sankuai.erp.dual.screen.update;

import android.app.Application;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.meituan.android.common.unionid.e;
import com.sankuai.erp.platform.AppEnv;
import com.sankuai.erp.platform.BuildEnv;
import com.sankuai.erp.platform.component.log.LogUtils;

public class StatisticsInitializer {
    private static final String TAG = StatisticsInitializer.class.getSimpleName();

    public static void init(Application app) {
        com.meituan.android.common.statistics.a_2.ae(app);

        // TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(AppEnv.uuid)) {
            com.meituan.android.common.statistics.a_2.a(new e() {
                @Override
                public void bS(String uuid) {
                    LogUtils.i(TAG, "[onCall] uuid:" + uuid);
                    com.meituan.android.common.statistics.a_2.bl(uuid);
                    AppEnv.uuid = uuid;
                    // apply() writes to disk asynchronously, so the save does not block the
                    // callback.
                    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("uuid", uuid).apply();
                }
            });
        } else {
            LogUtils.i(TAG, "[init] uuid:" + AppEnv.uuid);
            com.meituan.android.common.statistics.a_2.bl(AppEnv.uuid);
        }
        // Runs straight after the callback is registered, without waiting for a uuid to arrive.
        com.meituan.android.common.statistics.a_2.bR(BuildEnv.isDebug() ? "techportal" : "eco");
    }

}

/*
 * Checks what DualScreenApplication sets up at start, reading Robolectric's captured log under the
 * tags statistics, report and crash. Robolectric creates the application before each test, so
 * setUp only idles the main looper to run posted start-up work. The tests then read AppEnv, the
 * default shared preferences and MonitorManager, or call the initializers again with other inputs.
 */
package com.sankuai.erp.dual.screen.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sankuai.erp.dual.screen.DualScreenApplication;
import com.sankuai.erp.platform.AppEnv;
import com.sankuai.erp.platform.component.monitor.MonitorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppSetupTest {
    private DualScreenApplication app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = (DualScreenApplication) RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String log(String tag) {
        // Joins the messages logged under one tag, one per line, so a test can search them as one
        // string.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void startGetsAUuidKeepsItAndReadsItBackNextTime() {
        String uuid = AppEnv.uuid;
        // 36 characters of lowercase hex digits and dashes, the length of a standard UUID string.
        assertTrue(uuid, uuid.matches("[0-9a-f-]{36}"));
        assertEquals(uuid, prefs.getString("uuid", null));
        assertTrue(log("statistics").contains("uuid=" + uuid));
        assertTrue(log("statistics").contains("env=eco"));

        // Clearing AppEnv.uuid and running onCreate again checks that the saved value is read back
        // instead of a new one being made.
        AppEnv.uuid = null;
        ShadowLog.clear();
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(uuid, AppEnv.uuid);
        // The second start logs an init line first, which is stripped here, then exactly the uuid
        // and env lines.
        assertEquals("uuid=" + uuid + "\nenv=eco", log("statistics").replaceFirst("^init .*\n", ""));
    }

    @Test
    public void debugBuildReportsToTechportal() {
        // Setting FLAG_DEBUGGABLE makes StatisticsInitializer choose env=techportal.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        StatisticsInitializer.init(app);
        assertTrue(log("statistics").contains("env=techportal"));
    }

    @Test
    public void sdksAreSetUpAndMainThreadCrashesReportedAsTypeOne() throws Exception {
        // poiId and tenantId are saved before the crash so the report carries them along with the
        // uuid.
        prefs.edit().putInt("poiId", 42).putInt("tenantId", 7).commit();
        assertNotNull(MonitorManager.getMonitorService());
        assertEquals(80, MonitorManager.getMonitorService().getAppId());
        assertTrue(log("report").contains("appId=80 test=false"));

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker boom");
        });
        worker.start();
        worker.join();
        // The default handler is called directly for the main thread. Only that crash must appear
        // in the crash log, as type 1; the worker's crash must not.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("main boom"));
        String crash = log("crash");
        assertTrue(crash, crash.contains("report type=1 appId=80 info={\"poiId\":42,\"tenantId\":7,\"uuid\":\""
                + AppEnv.uuid + "\"}"));
        assertTrue(crash.contains("main boom"));
        assertTrue(!crash.contains("worker boom"));
    }

    @Test
    public void defaultDataSourceSetsNothingUp() {
        MonitorManager.setMonitorService(null);
        ShadowLog.clear();
        // SdkInitializer.init with true must leave the monitor service null and log nothing under
        // report or crash.
        SdkInitializer.init(app, true);
        assertNull(MonitorManager.getMonitorService());
        assertTrue(log("report").isEmpty() && log("crash").isEmpty());
    }
}

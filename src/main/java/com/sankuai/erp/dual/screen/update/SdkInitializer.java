/*
 * Registers callback objects with several bundled SDKs at startup, and does nothing when
 * isDefaultDataSource is true. The steps run in a fixed order: the f.d_2 registration, then a_2.a
 * with StatsConfig and a fresh reportConfig, then an optional detector, and last a monitor service
 * for MonitorManager. Several callbacks return the same values, the string "80" and AppEnv's union
 * id.
 */
package com.sankuai.erp.dual.screen.update;

import android.app.Application;
import android.os.Looper;

import com.dianping.d.e;
import com.sankuai.erp.dual.screen.store.StoreInfo;
import com.sankuai.erp.platform.AppEnv;
import com.sankuai.erp.platform.BuildEnv;
import com.sankuai.erp.platform.component.monitor.MonitorManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkInitializer {

    public static void init(Application app, boolean isDefaultDataSource) {
        if (isDefaultDataSource) {
            return;
        }
        com.dianping.f.d_2.pS().a(app, new com.dianping.f.c_2() {
            @Override
            public String pM() {
                return String.valueOf(80);
            }

            @Override
            public String pR() {
                return AppEnv.getUnionId();
            }

            @Override
            public boolean pN() {
                return false;
            }
        });

        e reportConfig = new com.dianping.d.c_2();
        com.dianping.d.a_2.a(app, new StatsConfig(), reportConfig);
        // This check runs only after reportConfig has gone through a_2.a; when du(1) returns
        // false, no detector is created.
        if (reportConfig.du(1)) {
            com.dianping.e.a_2 detector = new com.dianping.e.a_2();
            detector.a(app, new com.dianping.e.a_2.a_3() {

                @Override
                public boolean pQ() {
                    // True only when D(app) holds and the caller is on the main thread;
                    // Looper.myLooper() returns null on a thread without a looper, which also
                    // gives false.
                    return com.dianping.f.a.a_2.D(app) && Looper.myLooper() == Looper.getMainLooper();
                }
            }, new com.dianping.c.a_2() {
                @Override
                public void a(Thread thread, String exceptionMsg) {
                    // 自定义异常上报内容
                    com.dianping.d.a_2.b(1, exceptionMsg, thread.getName());
                }
            });
        }

        MonitorManager.setMonitorService(new com.dianping.g.a.a_2(app, 80) {
            @Override
            protected String qd() {
                return AppEnv.getUnionId();
            }
        });
    }

    private static class StatsConfig implements com.dianping.d.a.a_2 {

        @Override
        public String pM() {
            return String.valueOf(80);
        }

        @Override
        public boolean pN() {
            return BuildEnv.isDebug();
        }

        @Override
        public JSONObject pO() {
            JSONObject customInfo = new JSONObject();
            // The keys go in as poiId, tenantId, uuid; if a put throws, the exception is swallowed
            // and the object keeps only the keys added before it.
            try {
                customInfo.put("poiId", StoreInfo.getPoiId());
                customInfo.put("tenantId", StoreInfo.getTenantId());
                customInfo.put("uuid", AppEnv.uuid);
            } catch (JSONException ignore) {
            }
            return customInfo;
        }

        @Override
        public String pP() {
            return null;
        }
    }

}

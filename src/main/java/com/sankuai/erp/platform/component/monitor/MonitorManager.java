/*
 * Static holder for one monitor service. get returns null until set, and each set replaces the
 * previous one.
 */
package com.sankuai.erp.platform.component.monitor;

import com.dianping.g.a.a_2;

/**
 * 持有监控服务
 */
public class MonitorManager {
    private static a_2 monitorService;

    public static void setMonitorService(a_2 service) {
        monitorService = service;
    }

    public static a_2 getMonitorService() {
        return monitorService;
    }
}

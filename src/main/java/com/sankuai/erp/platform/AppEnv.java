/*
 * Global mutable statics. getUnionId returns uuid as is, null until something assigns it.
 */
package com.sankuai.erp.platform;

/**
 * 应用运行环境
 */
public class AppEnv {
    /**
     * 设备 uuid，由统计 SDK 下发
     */
    public static String uuid;
    /**
     * 渠道
     */
    public static String channel;

    /**
     * 联合 id 即设备 uuid
     */
    public static String getUnionId() {
        return uuid;
    }
}

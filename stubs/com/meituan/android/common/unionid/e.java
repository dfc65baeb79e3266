/*
 * Stand-in for the union-id SDK's callback: it is handed the device's union id (uuid).
 */
package com.meituan.android.common.unionid;

public interface e {
    void bS(String uuid);
}

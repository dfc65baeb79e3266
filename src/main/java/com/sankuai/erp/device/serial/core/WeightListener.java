/*
 * Two-callback contract: parsed readings typed by T, and changes of the device.
 */
package com.sankuai.erp.device.serial.core;

import com.sankuai.erp.device.serial.driver.Device;

/**
 * 电子秤数据和设备状态的监听，回调在主线程
 */
public interface WeightListener<T> {
    void onWeightData(T data);

    /**
     * @param device 状态变化的设备，USB 秤或者未找到设备时为 null
     */
    void onDeviceChanged(Device device);
}

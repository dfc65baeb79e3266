/*
 * Builds one candidate path per port and keeps those present on the filesystem, in port order. An
 * empty ports array or no matches gives an empty list, never null.
 */
package com.sankuai.erp.device.serial.core;

import com.sankuai.erp.device.serial.driver.Device;

import java.io.File;
import java.util.ArrayList;

/**
 * 按配置的设备文件前缀和端口号查找存在的串口设备
 */
public class DeviceScanner {
    /**
     * @param ports 端口号
     * @param name  端口号前的设备文件路径，例如 /dev/ttyS
     * @return 设备文件存在的设备
     */
    public ArrayList<Device> scan(int[] ports, String name) {
        ArrayList<Device> devices = new ArrayList<>();
        for (int port : ports) {
            // Plain concatenation: /dev/ttyS with port 1 gives /dev/ttyS1.
            String path = name + port;
            if (new File(path).exists()) {
                devices.add(new Device(path));
            }
        }
        return devices;
    }
}

/*
 * Stand-in for the USB-serial SDK's port manager, which can't be had here: it lists the ports
 * that a test or example hands it with addPort, in the order they were added.
 */
package com;

import com.usb.driver.UsbPort;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UsbPortManager {
    private static final List<UsbPort> ports = new CopyOnWriteArrayList<>();

    public static List<UsbPort> getPorts() {
        return new ArrayList<>(ports);
    }

    public static void addPort(UsbPort port) {
        ports.add(port);
    }

    public static void removePort(UsbPort port) {
        ports.remove(port);
    }
}

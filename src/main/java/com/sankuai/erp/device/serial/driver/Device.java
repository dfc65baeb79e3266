/*
 * Holds a serial device's file path and a mutable connection flag; BaudRate lists the rates as
 * plain ints.
 */
package com.sankuai.erp.device.serial.driver;

/**
 * 串口设备，以 JSON 保存在配置中
 */
public class Device {
    public String deviceFile;
    /**
     * Starts false; nothing in this class sets it.
     */
    public boolean isConnect;

    public Device(String deviceFile) {
        this.deviceFile = deviceFile;
    }

    @Override
    public String toString() {
        return "Device{deviceFile='" + deviceFile + "', isConnect=" + isConnect + '}';
    }

    public enum BaudRate {
        /**
         * The only rate listed; getBaudRate yields 9600 as an int, the form SerialPort.init takes.
         */
        B_9600(9600);

        private final int baudRate;

        BaudRate(int baudRate) {
            this.baudRate = baudRate;
        }

        public int getBaudRate() {
            return baudRate;
        }
    }
}

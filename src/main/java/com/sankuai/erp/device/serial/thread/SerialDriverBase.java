/*
 * Ties one Device to an opened serial port and the two threads that serve it. connect opens the
 * port, starts a ReadThread that feeds the protocol from WeightHelper, then a DeviceMonitorThread
 * that watches it. disconnect stops both threads, releases the port and clears the device flag.
 * isConnected reports the device's isConnect, which the monitor thread keeps updating.
 */
package com.sankuai.erp.device.serial.thread;

import com.sankuai.erp.device.serial.driver.Device;
import com.sankuai.erp.device.serial.driver.SerialPort;
import com.sankuai.erp.device.serial.weight.WeightHelper;

import java.io.IOException;

/**
 * This class represents a connection to a device.
 */
public class SerialDriverBase {
    private DeviceConnection connection;
    protected DeviceMonitorThread monitorThread;
    protected ReadThread readThread;

    /**
     * Holds a device together with its opened serial port.
     */
    static class DeviceConnection {
        Device device;
        SerialPort serialPort;
    }

    public Device getDevice() {
        return connection != null ? connection.device : null;
    }

    /**
     * Opens the device's serial port at 9600 baud and starts the read and monitor threads.
     */
    public void connect(final Device device) throws IOException {
        // A null device is ignored without error.
        if (device != null) {
            SerialPort serialPort = new SerialPort();
            // If init throws IOException, no field is assigned and no thread starts.
            serialPort.init(device.deviceFile, Device.BaudRate.B_9600.getBaudRate());

            DeviceConnection connection = new DeviceConnection();
            connection.device = device;
            connection.serialPort = serialPort;

            this.connection = connection;

            ReadThread thread = new ReadThread(connection.serialPort);
            thread.setDataListener(WeightHelper.getInstance().createProtocol());
            // Started before the monitor, whose loop exits at once unless the read thread is
            // already active.
            thread.onStart();
            this.readThread = thread;

            DeviceMonitorThread deviceMonitorThread = new DeviceMonitorThread(thread, device);
            deviceMonitorThread.onStart();
            this.monitorThread = deviceMonitorThread;
        }
    }

    public void disconnect() {
        if (readThread != null) {
            readThread.onStop();
        }
        if (monitorThread != null) {
            monitorThread.onStop();
        }
        if (connection != null) {
            // The fields keep their values afterwards, so getDevice still returns the device.
            connection.serialPort.release();
            connection.device.isConnect = false;
        }
    }

    public boolean isConnected() {
        return connection != null && connection.device != null && connection.device.isConnect;
    }
}

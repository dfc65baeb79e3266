/*
 * Reads the scale from the first USB port that UsbPortManager lists instead of a serial device
 * file, reusing ReadThread and DeviceMonitorThread through anonymous subclasses. The read loop
 * polls the port list, reads up to 64 bytes with a 500 timeout and feeds the protocol from
 * WeightHelper. Every 5 seconds the monitor compares WeightHelper's idle time with 5000 ms.
 * Connection state lives in the connected flag rather than in a Device, so updateDevice receives
 * null here.
 */
package com.sankuai.erp.device.serial.thread;

import android.os.SystemClock;

import com.UsbPortManager;
import com.usb.driver.UsbPort;
import com.sankuai.erp.device.log.Logger;
import com.sankuai.erp.device.serial.driver.Device;
import com.sankuai.erp.device.serial.weight.WeightHelper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UsbSerialDriver extends SerialDriverBase {
    /**
     * Written by the monitor thread and by disconnect, read by isConnected.
     */
    private final AtomicBoolean connected = new AtomicBoolean();

    @Override
    public Device getDevice() {
        // This driver tracks no Device.
        return null;
    }

    @Override
    public void connect(Device device) {

        // The SerialPort is null because this run override never touches it.
        readThread = new ReadThread(null) {
            @Override
            public void run() {
                byte[] buffer = new byte[64];
                while (!isInterrupted() && isAlive() && running.get()) {
                    try {
                        Arrays.fill(buffer, (byte) 0);
                        final List<UsbPort> ports = UsbPortManager.getPorts();
                        // With no port listed, the loop sleeps 100 ms and looks again.
                        if (ports.isEmpty() == false) {
                            final UsbPort port = ports.get(0);
                            Arrays.fill(buffer, (byte) 0);
                            int bytesCnt = port.read(buffer, 500);
                            if (bytesCnt < 0) {
                                // A negative count drops the port from the manager; the next pass
                                // reads whichever port is then listed first.
                                UsbPortManager.removePort(port);
                                continue;
                            }
                            if (bytesCnt == 0) {
                                try {
                                    Thread.sleep(100L);
                                } catch (Exception e) {
                                    Logger.error("UsbSerialDriver", "thread sleep exception");
                                }
                                continue;
                            }
                            // Only non-empty reads refresh the timestamp, so the idle time grows
                            // while the scale is silent or unplugged.
                            lastReadTime = SystemClock.uptimeMillis();

                            if (dataListener != null) {
                                dataListener.onDataReceived(buffer, bytesCnt);
                            }
                        } else {
                            // No port, e.g. the scale was unplugged: wait before looking again.
                            Thread.sleep(100L);
                        }
                    } catch (Exception e) {
                        // Unlike the base ReadThread, errors are logged and the loop keeps
                        // running.
                        Logger.errorWithCause("UsbSerialDriver", "UsbSerialDriver ReadThread", e);
                    }
                }
            }
        };
        readThread.setDataListener(WeightHelper.getInstance().createProtocol());
        monitorThread = new DeviceMonitorThread(readThread, null) {
            @Override
            public void run() {
                // UsbSerialDriver.this.readThread is the same thread that was passed to the
                // constructor.
                while (!isInterrupted() && isAlive() && UsbSerialDriver.this.readThread.isActive() && running.get()) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        Logger.errorWithCause("UsbSerialDriver", "DeviceMonitorThread", e);
                        continue;
                    }
                    boolean previousConnect = connected.get();
                    // More than 5000 ms without data counts as disconnected.
                    if (WeightHelper.getInstance().getIdleMillis() > 5000) {
                        connected.set(false);
                    } else {
                        connected.set(true);
                    }
                    WeightHelper.getInstance().updateDevice(null, previousConnect != connected.get());
                }
                // A final disconnect is reported only when the read thread is no longer running or
                // alive.
                if (!UsbSerialDriver.this.readThread.isActive()) {
                    connected.set(false);
                    Logger.error("UsbSerialDriver", "DeviceMonitorThread -> !mReadThread.active() -> " + connected.get());
                    WeightHelper.getInstance().updateDevice(null, true);
                }
                Logger.info("UsbSerialDriver", "{threadId:" + this.getId() + ",threadName:" + this.getName() + "} exit");
            }
        };
        // The read thread starts first so the monitor's isActive check passes on its first pass.
        readThread.onStart();
        monitorThread.onStart();
    }

    @Override
    public void disconnect() {
        // The base connection field is never set by this connect, so super.disconnect only stops
        // the two threads.
        super.disconnect();
        connected.set(false);
    }

    @Override
    public boolean isConnected() {
        return connected.get();
    }
}

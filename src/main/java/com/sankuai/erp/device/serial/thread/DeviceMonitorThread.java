/*
 * Every 5 seconds, checks whether the scale has sent data recently and reports connection changes
 * through WeightHelper. The loop needs the read thread to be active and the running flag to be
 * set. State lives in the shared Device.isConnect field, and on exit the device is reported as
 * disconnected.
 */
package com.sankuai.erp.device.serial.thread;

import com.sankuai.erp.device.log.Logger;
import com.sankuai.erp.device.serial.driver.Device;
import com.sankuai.erp.device.serial.weight.WeightHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceMonitorThread extends Thread {
    private static final String TAG = DeviceMonitorThread.class.getSimpleName();
    protected AtomicBoolean running = new AtomicBoolean();
    private ReadThread readThread;
    private Device device;

    public DeviceMonitorThread(ReadThread thread, Device device) {
        readThread = thread;
        this.device = device;
    }

    @Override
    public void run() {
        super.run();
        while (!isInterrupted() && isAlive() && readThread.isActive() && running.get()) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                Logger.errorWithCause(TAG, "DeviceMonitorThread", e);
                // Catching the exception clears the interrupted flag, so the loop ends only once
                // running is false or the read thread is inactive.
                continue;
            }
            boolean previousConnect = device.isConnect;
            // More than 5000 ms without data counts as disconnected.
            if (WeightHelper.getInstance().getIdleMillis() > 5000) {
                device.isConnect = false;
            } else {
                device.isConnect = true;
            }
            // The second argument tells whether the state changed since the previous check.
            WeightHelper.getInstance().updateDevice(device, previousConnect != device.isConnect);
        }
        device.isConnect = false;
        WeightHelper.getInstance().updateDevice(device, true);
        Logger.info(TAG, "{threadId:" + this.getId() + ",threadName:" + this.getName() + "} exit");
    }

    public void onStart() {
        // Set before start so the first loop check passes.
        running.set(true);
        start();
    }

    public void onStop() {
        interrupt();
        running.set(false);
    }
}

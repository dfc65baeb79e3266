/*
 * Pulls bytes from a serial port input stream and hands each chunk to a WeightProtocol listener on
 * its own thread. run reads up to 64 bytes at a time, logs them in hex, stamps lastReadTime and
 * calls onDataReceived with the same reused array, so the listener must take the bytes before it
 * returns. The thread ends on a null or closed stream, a read error or a failed sleep, or after
 * onStop clears running.
 */
package com.sankuai.erp.device.serial.thread;

import android.os.SystemClock;

import com.sankuai.erp.device.log.Logger;
import com.sankuai.erp.device.util.HexUtils;
import com.sankuai.erp.device.serial.api.WeightProtocol;
import com.sankuai.erp.device.serial.driver.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Thread to read serial port data.
 */
public class ReadThread extends Thread {

    /**
     * Set through setDataListener before onStart; chunks read while it is null are discarded.
     */
    protected WeightProtocol dataListener;
    private SerialPort serialPort;

    public ReadThread(SerialPort serialPort) {
        setName(ReadThread.class.getSimpleName());
        this.serialPort = serialPort;
        // Seeds the timestamp, so time before the first read counts from construction.
        this.lastReadTime = SystemClock.uptimeMillis();
    }

    protected AtomicBoolean running = new AtomicBoolean();

    /**
     * Uptime in ms of the last non-empty read.
     */
    protected long lastReadTime;

    public boolean isActive() {
        // True only from onStart until onStop or the end of run.
        return running.get() && this.isAlive();
    }

    public void onStop() {
        interrupt();
        running.set(false);
    }

    public void onStart() {
        running.set(true);
        start();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[64];

        while (!isInterrupted() && isAlive() && running.get()) {
            try {
                // Zeroing leaves no bytes from the previous read past bytesCnt.
                Arrays.fill(buffer, (byte) 0);
                InputStream inputStream = serialPort.getInputStream();
                if (inputStream == null) {
                    Logger.error("Serial", "input stream is null");
                    return;
                }

                int bytesCnt = inputStream.read(buffer, 0, 64);
                // -1 means end of stream, so the thread stops instead of looping on it.
                if (bytesCnt == -1) {
                    Logger.error("Serial", "input stream is broken");
                    return;
                }

                if (bytesCnt == 0) {
                    // Nothing was read: pause 100 ms rather than spin.
                    try {
                        Thread.sleep(100L);
                    } catch (Exception e) {
                        Logger.error("Serial", "thread sleep exception");
                        return;
                    }
                    continue;
                }
                Logger.debug("Serial", MessageFormat.format("电子秤二进制数据size={0}:{1}", bytesCnt,
                        HexUtils.toHexString(buffer, bytesCnt)));

                lastReadTime = SystemClock.uptimeMillis();

                if (dataListener != null) {
                    // Only the first bytesCnt bytes of buffer are valid.
                    dataListener.onDataReceived(buffer, bytesCnt);
                }

            } catch (IOException e) {
                // A failed read, e.g. an unplugged device, ends the thread like end of stream does.
                Logger.errorWithCause(ReadThread.class.getSimpleName(), "ReadThread", e);
                return;
            }
        }
        Logger.debug(ReadThread.class.getSimpleName(),
                "{threadId:" + this.getId() + ",threadName:" + this.getName() + "} exit");
    }

    public void setDataListener(WeightProtocol dataListener) {
        this.dataListener = dataListener;
    }

}

/*
 * Configures a tty with the external stty command and then opens the device file for reading.
 * getInputStream is null until init succeeds, and release closes whatever stream init opened.
 */
package com.sankuai.erp.device.serial.driver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 串口：stty 设置波特率和原始模式后读取设备文件
 */
public class SerialPort {
    private InputStream inputStream;

    public void init(String deviceFile, int baudRate) throws IOException {
        // -F names the device, raw turns off line processing and -echo turns off echo; stderr is
        // merged into the single output stream.
        Process stty = new ProcessBuilder("stty", "-F", deviceFile, String.valueOf(baudRate), "raw", "-echo")
                .redirectErrorStream(true).start();
        try {
            if (stty.waitFor() != 0) {
                throw new IOException("stty failed on " + deviceFile);
            }
        } catch (InterruptedException e) {
            // Interruption is rethrown as IOException, so callers handle one exception type.
            throw new IOException(e);
        }
        inputStream = new FileInputStream(deviceFile);
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void release() {
        try {
            // Null check covers release before init; close errors are ignored.
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException ignore) {
        }
    }
}

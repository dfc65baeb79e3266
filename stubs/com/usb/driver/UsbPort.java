/*
 * Stand-in for the USB-serial SDK's port, the scale on it being a stream that a test or example
 * hands it: read waits up to the timeout for bytes, and a closed stream is a port that is gone.
 */
package com.usb.driver;

import java.io.IOException;
import java.io.InputStream;

public class UsbPort {
    private final InputStream in;

    public UsbPort(InputStream in) {
        this.in = in;
    }

    /**
     * @return bytes read, 0 when none came in time, -1 when the port is gone
     */
    public int read(byte[] buf, int timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        try {
            while (in.available() == 0) {
                if (System.currentTimeMillis() >= deadline) {
                    return 0;
                }
                Thread.sleep(10);
            }
            return in.read(buf, 0, Math.min(buf.length, in.available()));
        } catch (IOException e) {
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
    }
}

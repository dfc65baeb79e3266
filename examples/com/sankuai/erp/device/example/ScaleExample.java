/*
 * Exercises the weight stack over a real pseudo-terminal pair. First the scale type and device
 * entry are committed to the device_config preferences. Then the WeightHelper singleton is fetched
 * and a listener is registered. Lines written to the far end are read on the tty end, and idling
 * the main looper lets main-thread callbacks print. Disconnect, a final idle and socat's shutdown
 * close the run.
 */
package com.sankuai.erp.device.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sankuai.erp.device.serial.core.WeightListener;
import com.sankuai.erp.device.serial.driver.Device;
import com.sankuai.erp.device.serial.weight.WeightHelper;
import com.sankuai.erp.device.serial.weight.WeightType;
import com.sankuai.erp.device.serial.weight2.WeightBO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The POS app's part: it stores the scale's type and serial device, registers a listener and
 * prints what the scale reports. The scale is a socat pty pair whose far end gets a few lines.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleExample {

    @Test
    public void run() throws Exception {
        File dir = Files.createTempDirectory("scale").toFile();
        File tty = new File(dir, "ttyS1");
        File scaleEnd = new File(dir, "scale");
        // socat must be on the PATH. It creates two linked raw ptys without echo and symlinks them
        // at these paths, so bytes written to scaleEnd arrive on tty.
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + scaleEnd, "pty,raw,echo=0,link=" + tty)
                .start();
        // Polls every 50 ms until socat has created both symlinks; there is no time limit.
        while (!tty.exists() || !scaleEnd.exists()) {
            Thread.sleep(50);
        }
        // commit writes synchronously, so the type code and the JSON entry, whose deviceFile key
        // matches Device's field, are stored before the helper is fetched.
        RuntimeEnvironment.getApplication().getSharedPreferences("device_config", Context.MODE_PRIVATE).edit()
                .putInt("weight_type", WeightType.DAHUA_15Ab.getCode())
                .putString("weight_device", "{\"deviceFile\":\"" + tty + "\"}").commit();

        WeightHelper helper = WeightHelper.getInstance();
        helper.addListener(new WeightListener<WeightBO>() {
            @Override
            public void onWeightData(WeightBO data) {
                System.out.println(">>> weight " + data.weight + " kg, unit price " + data.unitPrice
                        + ", total " + data.totalPrice);
            }

            @Override
            public void onDeviceChanged(Device device) {
                System.out.println(">>> device " + device);
            }
        });
        // The 14 writes below cycle through these four samples by i % 4, giving 0, 1, 2, 3, 0, 1
        // and so on; the fourth sample is a signed value.
        String[] lines = {"00500 1200 600", "01250 1200 1500", "FULL", "-00020"};
        try (FileOutputStream scale = new FileOutputStream(scaleEnd)) {
            for (int i = 0; i < 14; i++) {
                // Each sample is framed with \n\r before and \r\n after.
                scale.write(("\n\r" + lines[i % lines.length] + "\r\n").getBytes());
                // Five rounds of 100 ms sleep plus a looper idle, about half a second per line,
                // let work posted to the main thread run before the next write.
                for (int j = 0; j < 5; j++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        }
        // After disconnect, a short wait and one more idle flush callbacks posted during shutdown.
        // socat is destroyed last, so the pty exists while the helper closes it.
        helper.disconnect();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        socat.destroy();
    }
}

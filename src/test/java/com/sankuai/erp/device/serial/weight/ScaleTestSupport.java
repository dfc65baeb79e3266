/*
 * Gives the scale tests a shared setup: reflection resets the WeightHelper and DeviceConfigLoader
 * statics, listener callbacks are recorded in lists, and a socat pty pair plays the serial scale.
 * A test calls reset before any getInstance. It then calls startScale before storing a device that
 * names deviceFile, uses send to push lines, and calls stopScale in teardown. await and awaitWhile
 * poll by idling the Robolectric main looper, so callbacks posted to the main thread reach the
 * lists between checks.
 */
package com.sankuai.erp.device.serial.weight;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sankuai.erp.device.serial.DeviceConfigBean;
import com.sankuai.erp.device.serial.DeviceConfigLoader;
import com.sankuai.erp.device.serial.core.WeightListener;
import com.sankuai.erp.device.serial.driver.Device;
import com.sankuai.erp.device.serial.thread.SerialDriverBase;
import com.sankuai.erp.device.serial.weight2.WeightBO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * A fresh WeightHelper for each test, a listener that records what it is told, and a serial
 * scale as a socat pty pair: bytes written to the scale's end are read from the device file.
 */
public final class ScaleTestSupport implements WeightListener<WeightBO> {
    /**
     * Copy-on-write lists let the test thread read while another thread adds.
     */
    public final List<WeightBO> weights = new CopyOnWriteArrayList<>();
    /** Each onDeviceChanged as "file:connected", or "null". */
    public final List<String> changes = new CopyOnWriteArrayList<>();
    private Process socat;
    public File deviceFile;
    private FileOutputStream scaleEnd;

    @Override
    public void onWeightData(WeightBO data) {
        weights.add(data);
    }

    @Override
    public void onDeviceChanged(Device device) {
        changes.add(device == null ? "null" : device.deviceFile + ":" + device.isConnect);
    }

    /** Clears the singletons so the next getInstance loads the stored settings again. */
    public static void reset() throws Exception {
        Field instance = WeightHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        WeightHelper old = (WeightHelper) instance.get(null);
        if (old != null) {
            // The old helper is disconnected first so that its threads begin to end before the
            // reference is dropped.
            old.disconnect();
            // A monitor ending later would build a new helper before the next test stores its settings.
            for (String connector : new String[]{"standardConnector", "specialConnector"}) {
                // The thread field can be null when that connector never started a monitor.
                Thread monitor = connectorThread(old, connector, "monitorThread");
                if (monitor != null) {
                    // Waits up to six seconds for each monitor; join returns after that even if
                    // the thread is still alive, and reset carries on.
                    monitor.join(6000);
                }
            }
        }
        // With the static cleared and the cached config set to null, the next getInstance builds a
        // new helper.
        instance.set(null, null);
        useConfig(null);
    }

    /** A thread of one of the helper's connectors, e.g. ("specialConnector", "readThread"). */
    public static Thread connectorThread(WeightHelper helper, String connector, String thread) {
        try {
            // Looks up the named field on WeightHelper, then reads the named thread field declared
            // on SerialDriverBase from that connector object. Any lookup failure becomes an
            // IllegalStateException.
            Field connectorField = WeightHelper.class.getDeclaredField(connector);
            connectorField.setAccessible(true);
            Field threadField = SerialDriverBase.class.getDeclaredField(thread);
            threadField.setAccessible(true);
            return (Thread) threadField.get(connectorField.get(helper));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device config that the next getInstance takes instead of the asset's. */
    public static void useConfig(DeviceConfigBean config) throws Exception {
        Field cached = DeviceConfigLoader.class.getDeclaredField("cachedConfig");
        cached.setAccessible(true);
        // The field is static, so null is the target; reset passes null as the config.
        cached.set(null, config);
    }

    /** Starts a pty pair whose device end is dir/name. */
    public File startScale(String name) throws Exception {
        // Each call makes a new temp directory, so tests can reuse the same device name.
        File dir = Files.createTempDirectory("scale").toFile();
        deviceFile = new File(dir, name);
        File scale = new File(dir, "scale");
        // raw,echo=0 on both ends passes bytes unchanged and without echo, and link= makes socat
        // create symlinks at the two paths.
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + scale, "pty,raw,echo=0,link=" + deviceFile)
                .redirectErrorStream(true).start();
        // socat creates the links in the background. Opening scale before its link exists would
        // make FileOutputStream create a plain file at that path, so this waits up to five seconds
        // for both links.
        await(() -> scale.exists() && deviceFile.exists(), 5000);
        scaleEnd = new FileOutputStream(scale);
        return deviceFile;
    }

    public void send(String line) {
        try {
            // getBytes uses the platform charset; the lines the tests send are ASCII.
            scaleEnd.write(line.getBytes());
            scaleEnd.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stopScale() throws Exception {
        WeightHelper.getInstance().disconnect();
        // stopScale runs in every WeightHelperTest teardown, even when startScale was never
        // called, so socat may be null.
        if (socat != null) {
            socat.destroy();
            // waitFor blocks until the process has exited, so the pair is gone before the next
            // test starts its own.
            socat.waitFor();
        }
    }

    /** Runs the main looper until the condition holds, failing after timeoutMillis. */
    public static void await(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        awaitWhile(condition, timeoutMillis, null);
    }

    public static void awaitWhile(BooleanSupplier condition, long timeoutMillis, Runnable each) throws InterruptedException {
        // The deadline is kept in nanoTime: 5000 ms becomes 5,000,000,000 ns added to now.
        long end = System.nanoTime() + timeoutMillis * 1_000_000;
        while (true) {
            // Idling first runs main-thread work posted since the last pass before the condition
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline on every pass, so a result that arrives
            // on the last pass still counts.
            assertTrue("timed out", System.nanoTime() < end);
            if (each != null) {
                // each runs between checks, for example to resend a line until the parser delivers
                // a weight; then the loop sleeps 100 ms.
                each.run();
            }
            Thread.sleep(100);
        }
    }
}

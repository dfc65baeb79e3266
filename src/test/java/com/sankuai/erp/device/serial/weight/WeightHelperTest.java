/*
 * Runs WeightHelper end to end against scales the test controls: socat pty pairs for serial
 * devices, and piped streams added to UsbPortManager for USB. Settings are written to the
 * device_config shared preferences before getInstance reads them. Each test starts from
 * ScaleTestSupport.reset, so stored settings and the config cache apply to a new helper. Teardown
 * calls stopScale. Waits poll the main looper, and lines are sent again on every poll until a
 * weight arrives.
 */
package com.sankuai.erp.device.serial.weight;

import static com.sankuai.erp.device.serial.weight.ScaleTestSupport.await;
import static com.sankuai.erp.device.serial.weight.ScaleTestSupport.awaitWhile;
import static com.sankuai.erp.device.serial.weight.ScaleTestSupport.connectorThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.UsbPortManager;
import com.sankuai.erp.device.serial.DeviceConfigBean;
import com.sankuai.erp.device.serial.driver.SerialPort;
import com.sankuai.erp.device.serial.thread.ReadThread;
import com.sankuai.erp.device.serial.weight2.WeightBO;
import com.usb.driver.UsbPort;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WeightHelperTest {
    /**
     * One CrLf packet that parses to weight 01.234, unit price 5.50 and total 27.50.
     */
    private static final String LINE = "\n\r01234 550 2750\r\n";
    private final ScaleTestSupport scale = new ScaleTestSupport();
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        ScaleTestSupport.reset();
        // Values put in this file are the ones the helper loads at getInstance.
        prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("device_config", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() throws Exception {
        scale.stopScale();
    }

    private WeightHelper start() {
        WeightHelper helper = WeightHelper.getInstance();
        helper.addListener(scale);
        return helper;
    }

    @Test
    public void serialScaleDeliversWeightsFromTheStoredDevice() throws Exception {
        scale.startScale("ttyS1");
        // weight_type picks the protocol by its code, and weight_device holds the device as JSON
        // with its deviceFile path.
        prefs.edit().putInt("weight_type", WeightType.DAHUA_15Ab.getCode())
                .putString("weight_device", "{\"deviceFile\":\"" + scale.deviceFile + "\"}").commit();
        WeightHelper helper = start();
        // getDevice turns non-null once the stored device has been set up.
        await(() -> helper.getDevice() != null, 5000);

        awaitWhile(() -> !scale.weights.isEmpty(), 5000, () -> scale.send(LINE));

        WeightBO weight = scale.weights.get(0);
        assertEquals("01.234", weight.weight);
        assertEquals("5.50", weight.unitPrice);
        assertEquals("27.50", weight.totalPrice);
    }

    @Test
    public void readingEndsWhenTheSerialReadFails() throws Exception {
        // The port's stream throws on every read, so the test checks that ReadThread ends rather
        // than retrying.
        ReadThread reader = new ReadThread(new SerialPort() {
            @Override
            public InputStream getInputStream() {
                return new InputStream() {
                    @Override
                    public int read() throws IOException {
                        throw new IOException("Input/output error");
                    }
                };
            }
        });
        reader.onStart();
        try {
            await(() -> !reader.isAlive(), 2000);
        } finally {
            // onStop in finally ends the thread even when the wait times out.
            reader.onStop();
        }
    }

    @Test
    public void usbReaderWithoutAPortDoesNotSpin() throws Exception {
        // A USB scale type with no port added to UsbPortManager.
        prefs.edit().putInt("weight_type", WeightType.YOUSHENG_AB.getCode()).commit();
        WeightHelper helper = start();
        // The read thread is created in the background, so the test waits for the field before
        // taking its id.
        await(() -> connectorThread(helper, "specialConnector", "readThread") != null, 5000);
        long id = connectorThread(helper, "specialConnector", "readThread").getId();
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        long before = threads.getThreadCpuTime(id);
        Thread.sleep(1000);
        // getThreadCpuTime counts nanoseconds, so the thread may use under 0.3 s of CPU during one
        // second of sleep.
        assertTrue(threads.getThreadCpuTime(id) - before < 300_000_000L);
    }

    @Test
    public void oldDeviceListIsTakenOnceAndDropped() throws Exception {
        scale.startScale("ttyS2");
        // A JSON array of devices under the key device: the helper must use its entry as the
        // device and remove the key.
        prefs.edit().putString("device", "[{\"deviceFile\":\"" + scale.deviceFile + "\"}]").commit();
        WeightHelper helper = start();
        await(() -> helper.getDevice() != null, 5000);
        assertEquals(scale.deviceFile.getPath(), helper.getDevice().deviceFile);
        assertFalse(prefs.contains("device"));
    }

    @Test
    public void usbScaleReadsTheFirstPort() throws Exception {
        PipedOutputStream out = new PipedOutputStream();
        // Bytes written to out come out of the port's input stream.
        UsbPort port = new UsbPort(new PipedInputStream(out));
        UsbPortManager.addPort(port);
        prefs.edit().putInt("weight_type", WeightType.KAIFENG_AB.getCode()).commit();
        try {
            start();
            awaitWhile(() -> !scale.weights.isEmpty(), 5000, () -> {
                try {
                    out.write(LINE.getBytes());
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            assertEquals("01.234", scale.weights.get(0).weight);
        } finally {
            // Removing the port in finally keeps it out of later tests.
            UsbPortManager.removePort(port);
        }
    }

    @Test
    public void monitorMarksTheScaleConnectedAndSavesItOnRequest() throws Exception {
        scale.startScale("ttyS3");
        prefs.edit().putString("weight_device", "{\"deviceFile\":\"" + scale.deviceFile + "\"}").commit();
        WeightHelper helper = start();
        await(() -> helper.getDevice() != null, 5000);
        // The stored device is removed after it has been loaded, so the later contains check can
        // pass only if connectDevice(true) writes it back.
        prefs.edit().remove("weight_device").commit();

        // Keeps sending lines, for up to eight seconds, until the helper reports connected.
        awaitWhile(helper::isConnected, 8000, () -> scale.send(LINE));
        // onDeviceChanged records path:true once the connected state reaches listeners.
        await(() -> scale.changes.contains(scale.deviceFile + ":true"), 2000);

        helper.connectDevice(true);
        await(() -> prefs.contains("weight_device"), 2000);
        assertTrue(prefs.getString("weight_device", "").contains(scale.deviceFile.getPath()));

        helper.disconnect();
        // isConnected is false at once after disconnect, while the listener's path:false can
        // arrive later; hence the seven-second wait on the last recorded change.
        assertFalse(helper.isConnected());
        await(() -> scale.changes.get(scale.changes.size() - 1).equals(scale.deviceFile + ":false"), 7000);
    }

    @Test
    public void withNoStoredDeviceTheConfiguredPortIsScannedAndKept() throws Exception {
        scale.startScale("ttyWeight7");
        DeviceConfigBean config = new DeviceConfigBean();
        // The prefix ttyWeight in the pty's directory plus 7 gives the ttyWeight7 name created
        // above.
        config.setWeightSerial(new DeviceConfigBean.Serial(scale.deviceFile.getParent() + "/ttyWeight", 7, 9600));
        ScaleTestSupport.useConfig(config);

        WeightHelper helper = start();
        // The private device field holds the scanned device, which getDevice does not report until
        // connect is called.
        Field device = WeightHelper.class.getDeclaredField("device");
        device.setAccessible(true);
        await(() -> get(device, helper) != null, 5000);
        assertNull("a scanned device is not connected at start", helper.getDevice());

        // After connect the scanned device is used: data flows, and getDevice returns it.
        helper.connect();
        awaitWhile(() -> !scale.weights.isEmpty(), 5000, () -> scale.send(LINE));
        assertEquals(scale.deviceFile.getPath(), helper.getDevice().deviceFile);
    }

    @Test
    public void withoutAnyDeviceListenersAreToldNull() throws Exception {
        // An empty config and no stored device leave nothing to connect to.
        ScaleTestSupport.useConfig(new DeviceConfigBean());
        WeightHelper helper = start();
        // Sleeps so that connect follows the helper's start-up work.
        Thread.sleep(300);
        helper.connect();
        // Listeners get onDeviceChanged(null), which is recorded as the string null.
        await(() -> scale.changes.contains("null"), 2000);
        assertFalse(helper.isConnected());
    }

    /**
     * Wraps the checked reflection exception so the lambda given to await can call this.
     */
    private static Object get(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

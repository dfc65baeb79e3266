/*
 * Tests device config matching. The bundled asset must give unknown devices its fallback entry.
 * The private matcher's priority is checked through reflection on a fixed list whose fallback
 * entry has no brand, model or extra.
 */
package com.sankuai.erp.device.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceConfigLoaderTest {

    @Test
    public void unknownDeviceGetsTheFallbackEntryOfTheAsset() {
        // Unknown brand and model with null extra should get the fallback, whose weight serial
        // name plus port concatenate to /dev/ttyS1.
        DeviceConfigBean config = DeviceConfigLoader.getConfig("acme", "no-such-model", null);
        assertEquals("/dev/ttyS", config.getWeightSerial().getName());
        assertEquals(1, config.getWeightSerial().getPort());
    }

    private static DeviceConfigBean entry(String brand, String model, String extra) {
        DeviceConfigBean c = new DeviceConfigBean();
        c.setBrand(brand);
        c.setModel(model);
        c.setExtra(extra);
        return c;
    }

    private static DeviceConfigBean match(List<DeviceConfigBean> list, String brand, String model, String extra)
            throws Exception {
        // The lookup binds to the exact List, String, String, String signature; renaming the
        // private method or changing its parameters fails here at run time.
        Method m = DeviceConfigLoader.class.getDeclaredMethod("findMatchingConfig", List.class, String.class,
                String.class, String.class);
        m.setAccessible(true);
        return (DeviceConfigBean) m.invoke(null, list, brand, model, extra);
    }

    @Test
    public void entriesAreMatchedByModelThenExtraThenBrandThenFallback() throws Exception {
        DeviceConfigBean fallback = entry(null, null, null);
        DeviceConfigBean single = entry("b", "single", null);
        DeviceConfigBean withExtra = entry("b", "m", "V2");
        DeviceConfigBean withBrand = entry("b", "m", null);
        DeviceConfigBean modelOnly = entry(null, "m", null);
        DeviceConfigBean other = entry("x", "n", "V9");
        DeviceConfigBean other2 = entry("y", "n", null);
        List<DeviceConfigBean> list = Arrays.asList(single, withExtra, withBrand, modelOnly, other, other2, fallback);

        // A model that appears once wins despite a brand mismatch.
        assertSame(single, match(list, "zzz", "single", null));
        // An extra of V2-pro still selects the entry whose extra is V2.
        assertSame(withExtra, match(list, "b", "m", "V2-pro"));
        // V3 fits no extra, so the same-brand entry without extra beats the model-only one.
        assertSame(withBrand, match(list, "b", "m", "V3"));
        assertSame(modelOnly, match(list, "c", "m", null));
        // Model n has two entries, but neither brand nor extra fits, and there is no model-only n
        // entry, so the fallback is returned.
        assertSame(fallback, match(list, "z", "n", null));
        assertSame(fallback, match(list, "b", "unknown", null));
    }
}

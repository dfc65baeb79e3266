/*
 * Feeds raw serial bytes to three WeightProtocol parsers and checks the WeightBO records that
 * reach a listener registered on the WeightHelper singleton. Each test resets the helper through
 * ScaleTestSupport, registers the listener before feeding, and removes it afterward. feed calls
 * onDataReceived, then idles the Robolectric main looper so anything posted to the main thread is
 * delivered before the listener's list is read. The list is never cleared within a test, so later
 * feeds add to the same list.
 */
package com.sankuai.erp.device.serial.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sankuai.erp.device.serial.api.WeightProtocol;
import com.sankuai.erp.device.serial.weight.ScaleTestSupport;
import com.sankuai.erp.device.serial.weight.WeightHelper;
import com.sankuai.erp.device.serial.weight2.WeightBO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {
    private final ScaleTestSupport listener = new ScaleTestSupport();

    @Before
    public void setUp() throws Exception {
        // reset has to come before addListener so that the listener is added to a fresh helper and
        // not to one left over from an earlier test.
        ScaleTestSupport.reset();
        WeightHelper.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        WeightHelper.getInstance().removeListener(listener);
    }

    private List<WeightBO> feed(WeightProtocol parser, byte[] bytes) {
        // The whole array goes in as one chunk, so a parser must split several packets out of a
        // single call, as crlfLineMarksFullAddAndNegative relies on.
        parser.onDataReceived(bytes, bytes.length);
        shadowOf(Looper.getMainLooper()).idle();
        return listener.weights;
    }

    private List<WeightBO> feed(WeightProtocol parser, String text) {
        return feed(parser, text.getBytes(StandardCharsets.US_ASCII));
    }

    @Test
    public void crlfLineGivesWeightAndPrices() {
        // A packet runs from \n\r to \r\n with space-separated fields: the weight digits 01234
        // come back as 01.234, and the prices 550 and 2750 come back as 5.50 and 27.50.
        WeightBO w = feed(new CrlfLineParser(), "\n\r01234 550 2750\r\n").get(0);
        assertEquals("01.234", w.weight);
        assertEquals("5.50", w.unitPrice);
        assertEquals("27.50", w.totalPrice);
    }

    @Test
    public void crlfLineMarksFullAddAndNegative() {
        // Three packets in one buffer: FULL is reported as the word full, a lone Add passes
        // through with an empty unit price, and the negative weight -00120 is reported as 0.000.
        List<WeightBO> got = feed(new CrlfLineParser(), "\n\rFULL 550 2750\r\n\r  Add\r\n\r-00120 1 2\r\n");
        assertEquals(3, got.size());
        assertEquals("full", got.get(0).weight);
        assertEquals("Add", got.get(1).weight);
        assertEquals("", got.get(1).unitPrice);
        assertEquals("0.000", got.get(2).weight);
    }

    @Test
    public void crlfLineIgnoresDataBeforeTheFirstLineFeedAndShortPackets() {
        // The first packet has no line feed before its \r, so it is skipped; the second is framed
        // but holds only 12, too short to parse; nothing is delivered.
        assertTrue(feed(new CrlfLineParser(), "\r01234 550 2750\r\n\r12\r\n").isEmpty());
    }

    @Test
    public void paddedLinePadsShortValues() {
        // PaddedLineParser left-pads with zeros: weight 5 becomes 0.005, price 550 becomes 05.50,
        // and 50 becomes 00.50.
        WeightBO w = feed(new PaddedLineParser(), "\n\r   5 550 50\r\n").get(0);
        assertEquals("0.005", w.weight);
        assertEquals("05.50", w.unitPrice);
        assertEquals("00.50", w.totalPrice);
    }

    /**
     * Builds a 17-byte frame: bytes 0x01 0x02 first, the full flag at index 2, the sign at index
     * 3, six ASCII weight characters at 4 to 9, zeros at 10 to 15, and 0x01 last.
     */
    private static byte[] frame(char full, char sign, String weight) {
        byte[] f = new byte[17];
        f[0] = 0x01;
        f[1] = 0x02;
        f[2] = (byte) full;
        f[3] = (byte) sign;
        System.arraycopy(weight.getBytes(StandardCharsets.US_ASCII), 0, f, 4, 6);
        f[16] = 0x01;
        return f;
    }

    @Test
    public void fixedFrameGivesWeightAndFlags() {
        // The three feeds use separate parser instances but share the one listener, so got
        // collects all three results in feed order.
        List<WeightBO> got = feed(new FixedFrameParser(), frame(' ', ' ', "01.234"));
        feed(new FixedFrameParser(), frame('F', ' ', "99.999"));
        feed(new FixedFrameParser(), frame(' ', '-', "00.120"));
        assertEquals("01.234", got.get(0).weight);
        // Nothing in the frame fills the unit price, so it stays null.
        assertNull(got.get(0).unitPrice);
        assertEquals("full", got.get(1).weight);
        assertEquals("0.000", got.get(2).weight);
    }

    @Test
    public void fixedFrameDropsFramesThatAreNotNumbersOrWhole() {
        // Six bytes is shorter than the 17-byte frame, and ab.cde is not a number, so both frames
        // are dropped.
        byte[] shortFrame = {0x01, 0x02, ' ', ' ', '1', 0x01};
        assertTrue(feed(new FixedFrameParser(), frame(' ', ' ', "ab.cde")).isEmpty());
        assertTrue(feed(new FixedFrameParser(), shortFrame).isEmpty());
    }
}

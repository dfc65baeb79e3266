/*
 * Checks DecimalTruncator.truncateDecimal with a scale of 4: it keeps digits and only the first
 * dot, drops every other character, stops after four digits, and returns null for an empty string.
 */
package com.sankuai.erp.device.serial.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DecimalTruncatorTest {
    @Test
    public void keepsDigitsAndTheFirstDotUpToTheScale() {
        assertEquals("12.34", DecimalTruncator.truncateDecimal("12.345kg", 4));
        assertEquals("1.234", DecimalTruncator.truncateDecimal("1.234", 4));
        // Both the minus sign and the second dot are dropped, while the digits after them still
        // count toward the four.
        assertEquals("1.23", DecimalTruncator.truncateDecimal("-1.2.3", 4));
        assertEquals("1234", DecimalTruncator.truncateDecimal("123456", 4));
        assertNull(DecimalTruncator.truncateDecimal("", 4));
    }
}

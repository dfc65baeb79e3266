/*
 * Checks ScreenTransitions.transition against a full table. Each row is a starting ScreenState
 * followed by the expected state for every ScreenEvent, found at the event's ordinal plus one. The
 * columns must therefore follow the enum's declaration order.
 */
package com.sankuai.erp.dual.screen.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScreenTransitionsTest {
    @Test
    public void followsTheStateTable() {
        // columns: SHOW_LOOP, SHOW_ORDER, SHOW_VIP, SHOW_QR, HIDE_QR
        String[][] table = {
                {"LOOP", "LOOP", "ORDER", "VIP", "QR", "LOOP"},
                {"ORDER", "LOOP", "ORDER", "VIP", "QR", "ORDER"},
                {"VIP", "LOOP", "VIP_DETAIL", "VIP", "QR", "VIP"},
                {"VIP_DETAIL", "LOOP", "VIP_DETAIL", "VIP", "QR", "VIP_DETAIL"},
                {"QR", "LOOP", "ORDER", "VIP", "QR", "ORDER"},
        };
        for (String[] row : table) {
            for (ScreenEvent event : ScreenEvent.values()) {
                assertEquals(row[0] + " + " + event, ScreenState.valueOf(row[event.ordinal() + 1]),
                        ScreenTransitions.transition(ScreenState.valueOf(row[0]), event));
            }
        }
    }
}

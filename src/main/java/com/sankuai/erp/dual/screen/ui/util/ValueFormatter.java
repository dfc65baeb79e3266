/*
 * Returns defaultValue for null or empty text; whitespace-only text is kept.
 */
package com.sankuai.erp.dual.screen.ui.util;

import android.text.TextUtils;

public class ValueFormatter {
    public static String orDefault(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}

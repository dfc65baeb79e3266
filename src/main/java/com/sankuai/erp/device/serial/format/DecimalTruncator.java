/*
 * Keeps only the digits and the first decimal point of a string, then cuts the result so that its
 * digit count does not exceed decimalScale; the point is not counted. An empty or null input
 * returns null.
 */
package com.sankuai.erp.device.serial.format;

/**
 * 数值截断器
 */
public class DecimalTruncator {

    /**
     * 截断数值，只保留数字和第一个小数点
     *
     * @param origin       原始数据
     * @param decimalScale 保留的最大数字位数
     */
    public static String truncateDecimal(String origin, int decimalScale) {
        if (origin == null || origin.length() == 0) {
            return null;
        }
        char[] chars = origin.toCharArray();
        StringBuilder sb = new StringBuilder();
        boolean containDot = false;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '.' && !containDot) {
                sb.append(chars[i]);
                containDot = true;
            } else if (Character.isDigit(chars[i])) {
                sb.append(chars[i]);
            }
        }

        // With a point present the limit is decimalScale + 1 characters. For example, "12.3456"
        // with a scale of 3 becomes "12.3". "a1.2.3" keeps "1.23", because later points are
        // dropped.
        if (containDot && sb.length() > decimalScale + 1) {
            // 小数点不计入位数
            sb.setLength(decimalScale + 1);
        } else if (!containDot && sb.length() > decimalScale) {
            sb.setLength(decimalScale);
        }

        return sb.toString();
    }
}

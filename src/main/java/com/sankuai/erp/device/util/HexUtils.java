/*
 * Formats the leading bytes of an array as uppercase hex pairs, each followed by a space.
 */
package com.sankuai.erp.device.util;

/**
 * 串口内部使用的一些辅助工具类
 */
public class HexUtils {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * 将给定的字节流转换成十六进制格式显示
     *
     * @param bytes    给定的字节流，可以是一部分
     * @param maxCount 最多转换的字节数
     * @return 返回十六进制形式的字符流
     */
    public static String toHexString(byte[] bytes, int maxCount) {
        // A maxCount larger than the array gives an empty string; {0x0A, 0xFF} with maxCount 1
        // gives "0A ".
        if (bytes == null || bytes.length == 0 || maxCount > bytes.length) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        int index = 1;
        for (byte b : bytes) {
            if (index > maxCount) {
                break;
            }

            // Masking with 0xFF stops a negative byte from sign-extending into a negative index.
            result.append(HEX_DIGITS[(b & 0xFF) >> 4]);
            result.append(HEX_DIGITS[b & 0x0F]);
            result.append(" ");
            ++index;
        }

        return result.toString();
    }
}

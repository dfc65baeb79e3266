/*
 * Splits a serial byte stream into lines and turns each valid line into a WeightBO posted to
 * WeightHelper. onDataReceived collects bytes in a 22-byte buffer, and each LF (10) closes the
 * current packet. isPacketValid checks the packet, parseLine splits it on spaces into weight, unit
 * price and total price, and formatDecimal places the decimal point. The LF itself then starts the
 * next buffer, so a packet runs from one LF up to the next. Parse failures are logged and never
 * leave onDataReceived.
 */
package com.sankuai.erp.device.serial.parser;

import android.text.TextUtils;

import com.sankuai.erp.device.log.Logger;
import com.sankuai.erp.device.util.HexUtils;
import com.sankuai.erp.device.serial.api.WeightException;
import com.sankuai.erp.device.serial.api.WeightProtocol;
import com.sankuai.erp.device.serial.weight.WeightHelper;
import com.sankuai.erp.device.serial.weight2.WeightBO;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.MessageFormat;
import java.util.Locale;

public class CrlfLineParser implements WeightProtocol {
    /**
     * Holds one packet; once 22 bytes are stored, further bytes are dropped until the next LF
     * clears it.
     */
    protected ByteBuffer buffer = ByteBuffer.allocate(22);

    @Override
    public void onDataReceived(byte[] buf, int len) {
        for (int i = 0; i < len; i++) {
            byte data = buf[i];

            // The check runs before the byte is stored, so the LF closing this packet becomes byte
            // 0 of the next one after clear(). Bytes received before the first LF after start
            // never pass the check.
            if (data == 10) {
                if (isPacketValid()) {
                    Logger.debug("Serial", MessageFormat.format("电子秤二进制数据 完整数据包 size={0}:{1}", buffer.position(),
                            HexUtils.toHexString(buffer.array(), buffer.position())));
                    //解析电子秤数据
                    String s = bytesToString(buffer.array(), 0, buffer.position());
                    try {
                        WeightBO weightBO = parseLine(s);
                        if (weightBO != null) {
                            Logger.verbose("Serial", "\n");
                            WeightHelper.getInstance().postWeightData(weightBO);
                        } else {
                            Logger.verbose("Serial", "电子秤解析数据失败");
                        }
                    } catch (WeightException e) {
                        Logger.errorWithCause("Serial", "parseData", e);
                    }
                }
                ((Buffer) buffer).clear();
            }
            if (buffer.hasRemaining()) {
                buffer.put(data);
            }
        }
    }

    protected boolean isPacketValid() {
        // Needs at least 7 bytes opening with LF then CR; byte 0 is LF for every packet that
        // followed an LF.
        return buffer != null && buffer.position() >= 7 && buffer.get(0) == 0x0A && buffer.get(1) == 0x0D;
    }

    private WeightBO parseLine(String str) {
        try {
            String s = cleanLine(str);
            Logger.debug("Serial", "电子秤可读数据内容:" + s);
            // Runs of spaces count as one separator; a line that is empty after cleaning yields
            // one empty token and returns null below.
            String[] strings = s.split(" +");
            if (strings.length == 0 || TextUtils.isEmpty(strings[0])) {
                return null;
            }
            String weight = strings[0];
            // Any negative reading is reported as zero.
            if (weight.startsWith("-")) {
                weight = "0.000";
            } else if (TextUtils.equals(weight.toLowerCase(Locale.ENGLISH), "full".toLowerCase(Locale.ENGLISH))) {
                weight = "full";
            } else if (TextUtils.equals(weight.toLowerCase(Locale.ENGLISH), "Add".toLowerCase(Locale.ENGLISH))) {
                weight = "Add";
            } else {
                // E.g. "01234" becomes "01.234"; a token of 3 or fewer characters becomes "".
                weight = formatDecimal(weight, 3);
            }
            String unitPrice = "";
            String totalPrice = "";
            // Prices are read only when there are exactly three tokens; otherwise both stay empty
            // strings.
            if (strings.length == 3) {
                unitPrice = strings[1];
                totalPrice = strings[2];
                // E.g. "1250" becomes "12.50".
                unitPrice = formatDecimal(unitPrice, 2);
                totalPrice = formatDecimal(totalPrice, 2);
            }

            WeightBO weightBO = new WeightBO(weight, unitPrice, totalPrice);
            Logger.debug("Serial", weightBO.toString());
            return weightBO;
        } catch (Throwable e) {
            // Any failure, runtime ones included, is wrapped so the catch in onDataReceived logs
            // it and reading continues.
            throw new WeightException(e);
        }
    }

    private String formatDecimal(String s, int position) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        // The point goes before the last position characters; e.g. "123" with 3 yields "" because
        // no digit would precede the point.
        if (position >= s.length() || position < 0) return "";
        return new StringBuilder(s).insert(s.length() - position, ".").toString();
    }

    private String cleanLine(String s) {
        // trim already strips LF, CR and spaces at both ends; replace removes any CR LF pair left
        // inside.
        return s.trim().replace("\r\n", "");
    }

    private String bytesToString(byte[] bytes, int offset, int length) {
        // Decodes with the platform default charset.
        return new String(bytes, offset, length);
    }
}

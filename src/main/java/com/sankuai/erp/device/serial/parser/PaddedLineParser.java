/*
 * Reads LF-separated weight lines from a serial byte stream and posts each parsed reading to
 * WeightHelper. onDataReceived buffers up to 22 bytes between LFs, and isPacketValid requires the
 * packet to open with LF CR. parseLine splits the trimmed text on spaces into a weight and an
 * optional unit and total price. formatDecimal left-pads each number with zeros to four characters
 * before inserting the point, so short readings still get an integer digit.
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

/**
 * 电子秤行数据解析，数值不足四位时左补零
 */
public class PaddedLineParser implements WeightProtocol {
    protected ByteBuffer buffer = ByteBuffer.allocate(22);

    @Override
    public void onDataReceived(byte[] buf, int len) {
        for (int i = 0; i < len; i++) {
            byte data = buf[i];

            // The LF is tested before it is stored: it ends this packet, and after clear() it
            // becomes byte 0 of the next one.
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
                // Once 22 bytes are held, further bytes are dropped until the next LF.
                buffer.put(data);
            }
        }
    }

    protected boolean isPacketValid() {
        // At least 7 bytes starting LF CR; the first packet after start lacks the leading LF and
        // is skipped.
        return buffer != null && buffer.position() >= 7 && buffer.get(0) == 0x0A && buffer.get(1) == 0x0D;
    }

    private WeightBO parseLine(String str) {
        try {
            String s = cleanLine(str);
            Logger.debug("Serial", "电子秤可读数据内容:" + s);
            String[] strings = s.split(" +");
            // A blank line splits into one empty token and yields null, which the caller logs as a
            // parse failure.
            if (strings.length == 0 || TextUtils.isEmpty(strings[0])) {
                return null;
            }
            String weight = strings[0];
            // Negative readings are reported as zero.
            if (weight.startsWith("-")) {
                weight = "0.000";
            } else if (TextUtils.equals(weight.toLowerCase(Locale.ENGLISH), "full".toLowerCase(Locale.ENGLISH))) {
                weight = "full";
            } else if (TextUtils.equals(weight.toLowerCase(Locale.ENGLISH), "Add".toLowerCase(Locale.ENGLISH))) {
                weight = "Add";
            } else {
                // E.g. "5" pads to "0005" and becomes "0.005"; "01234" becomes "01.234".
                weight = formatDecimal(weight, 3);
            }
            String unitPrice = "";
            String totalPrice = "";
            // Only a three-token line carries prices; otherwise both stay empty strings.
            if (strings.length == 3) {
                unitPrice = strings[1];
                totalPrice = strings[2];
                // E.g. "12" pads to "0012" and becomes "00.12"; "1250" becomes "12.50".
                unitPrice = formatDecimal(unitPrice, 2);
                totalPrice = formatDecimal(totalPrice, 2);
            }

            WeightBO weightBO = new WeightBO(weight, unitPrice, totalPrice);
            Logger.debug("Serial", weightBO.toString());
            return weightBO;
        } catch (Throwable e) {
            // Any failure, runtime ones included, is rethrown as WeightException for
            // onDataReceived to log.
            throw new WeightException(e);
        }
    }

    private String formatDecimal(String s, int position) {
        String result = "";
        if (TextUtils.isEmpty(s)) {
            return result;
        }
        StringBuilder sb = new StringBuilder(s);
        // After padding the length is at least 4, so positions 0 to 3 always pass the check below.
        while (sb.length() < 4) {
            sb.insert(0, "0");
        }
        if (position < sb.length() && position >= 0) {
            result = sb.insert(sb.length() - position, ".").toString();
        }
        return result;
    }

    private String cleanLine(String s) {
        // trim removes LF, CR and spaces at both ends; replace drops any CR LF pair left inside.
        return s.trim().replace("\r\n", "");
    }

    private String bytesToString(byte[] bytes, int offset, int length) {
        return new String(bytes, offset, length);
    }
}

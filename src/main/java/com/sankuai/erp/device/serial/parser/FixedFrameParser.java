/*
 * Cuts a byte stream into fixed frames that begin with 0x01 and posts the weight field of each
 * valid frame to WeightHelper. Each 0x01 closes the frame gathered so far in a 16-byte buffer, and
 * isFrameValid checks that frame. Six bytes from offset 4 become the weight text, and two flag
 * bytes may override it. The 0x01 then becomes byte 0 of the next frame.
 */
package com.sankuai.erp.device.serial.parser;

import android.text.TextUtils;

import com.sankuai.erp.device.log.Logger;
import com.sankuai.erp.device.serial.api.WeightProtocol;
import com.sankuai.erp.device.serial.weight.WeightHelper;
import com.sankuai.erp.device.serial.weight2.WeightBO;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 顶尖电子秤二进制协议处理
 */
public class FixedFrameParser implements WeightProtocol {
    /**
     * Bytes past the 16th are not stored, so a longer run between 0x01 bytes also ends at position
     * 16.
     */
    private ByteBuffer buffer = ByteBuffer.allocate(16);

    @Override
    public void onDataReceived(byte[] buf, int len) {
        for (int i = 0; i < len; i++) {
            byte data = buf[i];

            if (data == 0x01) {
                if (isFrameValid()) {
                    //解析电子秤数据
                    String s = new String(buffer.array(), 4, 6);
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            // Only checks that the text is numeric; the raw six-character text is
                            // what gets posted, not the parsed number.
                            Double.parseDouble(s);
                        } catch (NumberFormatException e) {
                            Logger.verbose("Serial", "电子秤解析数据失败");
                            ((Buffer) buffer).clear();
                            // Only this frame is dropped: the 0x01 starts the next one.
                            buffer.put(data);
                            // Skips the put below, which would otherwise store the 0x01 a second
                            // time.
                            continue;
                        }
                    } else {
                        Logger.verbose("Serial", "电子秤解析数据失败");
                        ((Buffer) buffer).clear();
                        // Unlike the numeric failure above, this ends the whole call, so the
                        // remaining bytes of buf are not read.
                        return;
                    }

                    if (isFullFlag())
                        s = "full";

                    // Checked after the full flag, so a frame with both flags reports "0.000".
                    if (isNegativeFlag())
                        s = "0.000";

                    Logger.debug("Serial", "顶尖电子秤重量：" + s);
                    // This frame carries no prices, so both are null.
                    WeightBO weightBO = new WeightBO(s, null, null);
                    WeightHelper.getInstance().postWeightData(weightBO);
                }
                ((Buffer) buffer).clear();
            }
            if (buffer.hasRemaining()) {
                buffer.put(data);
            }
        }
    }

    // A complete frame has 16 bytes and starts with 0x01 0x02.
    private boolean isFrameValid() {
        return buffer.position() == 16 && buffer.get(0) == 0x01 && buffer.get(1) == 0x02;
    }

    private boolean isFullFlag() {
        // Byte 2 equal to 70 makes the reading "full".
        return buffer.get(2) == 70;
    }

    private boolean isNegativeFlag() {
        // Byte 3 equal to 45 makes the reading "0.000".
        return buffer.get(3) == 45;
    }
}

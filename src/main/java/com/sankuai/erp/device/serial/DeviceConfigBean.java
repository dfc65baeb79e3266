/*
 * Holds one entry of the serial configuration list: the brand, model and extra keys used for
 * matching, and the weight and customer-display serial port settings, with Lombok-generated
 * accessors.
 */
package com.sankuai.erp.device.serial;

import android.support.annotation.Keep;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Keep
@NoArgsConstructor
@Data
public class DeviceConfigBean {
    private String brand;
    private String model;
    private String extra;
    private String content;
    private Serial weightSerial;
    private Serial customerShowSerial;

    @AllArgsConstructor
    @Data
    @Keep
    public static class Serial {
        private String name;
        private int port;
        private int baudRate;
    }
}

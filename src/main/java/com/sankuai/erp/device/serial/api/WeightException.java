/*
 * Unchecked wrapper that only carries a cause, so it needs no throws clause.
 */
package com.sankuai.erp.device.serial.api;

/**
 * 电子秤数据解析异常
 */
public class WeightException extends RuntimeException {
    public WeightException(Throwable cause) {
        super(cause);
    }
}

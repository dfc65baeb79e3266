package com.sankuai.erp.device.serial.api;

/**
 * 电子秤协议：把串口读到的字节解析成重量数据
 */
public interface WeightProtocol {
    /**
     * @param buf 读到的数据，只在调用期间有效
     * @param len 有效字节数
     */
    void onDataReceived(byte[] buf, int len);
}

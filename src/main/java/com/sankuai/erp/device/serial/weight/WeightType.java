/*
 * Scale models keyed by an integer code kept in configuration, such as the weight_type preference.
 */
package com.sankuai.erp.device.serial.weight;

/**
 * 电子秤型号，code 保存在配置中
 */
public enum WeightType {
    DAHUA_15Ab(0),
    KAISHI_PR(1),
    KAIFENG_AB(2),
    YOUSHENG_AB(3),
    DINGJIAN_PBX(4);

    private final int code;

    WeightType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Linear search over values(); an unknown code such as 7 returns null, which callers must
     * handle.
     */
    public static WeightType fromCode(int code) {
        for (WeightType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}

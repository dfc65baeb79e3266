package com.sankuai.erp.device.util;

/**
 * 对象相关的辅助方法
 */
public class ObjectUtils {
    /**
     * 判断两个对象内容是否相同
     *
     * @param a 第一个对象
     * @param b 第二个对象
     * @return 两个对象都是 null 或者内部的内容直接判等相同时返回 true，否则返回 false
     */
    public static boolean equal(Object a, Object b) {
        // Null-safe. Otherwise a's equals decides the result.
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }
}

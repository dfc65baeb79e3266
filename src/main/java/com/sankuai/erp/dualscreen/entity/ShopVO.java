/*
 * Lombok data holder whose isEmpty looks only at name: null or empty counts as empty even when
 * iconUrl is set.
 */
package com.sankuai.erp.dualscreen.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 门店信息
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ShopVO {
    private String name;
    private String iconUrl;

    /**
     * @return 门店名称为空
     */
    public boolean isEmpty() {
        return name == null || name.isEmpty();
    }
}

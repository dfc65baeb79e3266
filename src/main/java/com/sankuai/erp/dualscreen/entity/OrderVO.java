/*
 * Lombok generates accessors, equals, hashCode, toString and the empty and all-field constructors.
 * OrderPanelLayout reads getItems and getPosVersionCode.
 */
package com.sankuai.erp.dualscreen.entity;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 订单信息
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class OrderVO {
    private ShopVO shopVO;
    private List<ItemBean> items;
    private int posVersionCode;

    /**
     * 订单的一行：名称，右侧金额，优惠描述
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ItemBean {
        private String title;
        private String rightText;
        /**
         * The accessors follow the field name as spelled: getSubBenifitText and setSubBenifitText.
         */
        private String subBenifitText;
    }

    /**
     * 二维码链接
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class CodeUrlVO {
        private String url;
    }
}

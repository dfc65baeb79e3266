/*
 * Lombok data holder in which every field, numeric ones included, is a String shown as given.
 */
package com.sankuai.erp.dualscreen.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 会员信息
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class VipVO {
    private String levelDesc;
    private String name;
    private String phone;
    private String point;
    private String storedValue;
    private String coupons;
}

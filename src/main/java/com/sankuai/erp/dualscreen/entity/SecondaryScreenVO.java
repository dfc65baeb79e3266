/*
 * Lombok data holder; banners are image link strings and stay null unless set.
 */
package com.sankuai.erp.dualscreen.entity;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 二屏配置：门店信息和广告图片链接
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SecondaryScreenVO {
    private ShopVO shopVO;
    private List<String> banners;
}

/*
 * Outputs of ScreenTransitions; only SHOW_ORDER from a member state enters VIP_DETAIL.
 */
package com.sankuai.erp.dual.screen.ui;

/**
 * 第二屏显示状态
 */
public enum ScreenState {
    LOOP,
    ORDER,
    VIP,
    VIP_DETAIL,
    QR
}

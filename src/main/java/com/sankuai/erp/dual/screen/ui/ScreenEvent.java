/*
 * Inputs to ScreenTransitions.transition, each naming a panel to show or hide.
 */
package com.sankuai.erp.dual.screen.ui;

/**
 * 第二屏状态切换事件
 */
public enum ScreenEvent {
    SHOW_LOOP,
    SHOW_ORDER,
    SHOW_VIP,
    SHOW_QR,
    HIDE_QR
}

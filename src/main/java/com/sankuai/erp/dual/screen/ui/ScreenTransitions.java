/*
 * Pure function from the current state and an event to the next state. Most events jump to a fixed
 * state whatever the current one is.
 */
package com.sankuai.erp.dual.screen.ui;

/**
 * 第二屏状态切换表
 */
public class ScreenTransitions {

    public static ScreenState transition(ScreenState state, ScreenEvent event) {
        switch (event) {
            case SHOW_LOOP:
                return ScreenState.LOOP;
            case SHOW_ORDER:
                // 会员界面再展示订单时进入会员详情
                return state == ScreenState.VIP || state == ScreenState.VIP_DETAIL
                        ? ScreenState.VIP_DETAIL : ScreenState.ORDER;
            case SHOW_VIP:
                return ScreenState.VIP;
            case SHOW_QR:
                return ScreenState.QR;
            case HIDE_QR:
                // Hiding from QR always lands on ORDER, not the prior state. For example, VIP,
                // SHOW_QR, HIDE_QR ends in ORDER; other states are kept.
                return state == ScreenState.QR ? ScreenState.ORDER : state;
            default:
                return state;
        }
    }
}

/*
 * Contract for the second-screen renderer that goes with ScreenState. The show methods return the
 * View they display. The set and update methods return nothing and pass in banners, order rows,
 * member stats, the QR link or its visibility.
 */
package com.sankuai.erp.dual.screen.ui;

import android.view.View;

import com.sankuai.erp.dualscreen.entity.OrderVO;
import com.sankuai.erp.dualscreen.entity.SecondaryScreenVO;
import com.sankuai.erp.dualscreen.entity.VipVO;

/**
 * 第二屏显示接口
 */
public interface SecondaryScreenView {
    View showOrderDetail(OrderVO order);

    View showVipDetail(OrderVO order, VipVO vip);

    View showOrderContent();

    View showLoopContent();

    View showVipInfo(VipVO vip);

    void setSecondaryScreenVO(SecondaryScreenVO secondaryScreenVO);

    void setOrderItems(OrderVO order);

    void updateVipStats(String score, String coupons);

    void setQrCodeInfo(OrderVO.CodeUrlVO codeInfo);

    void setCodeShowStatus(boolean isShow);
}

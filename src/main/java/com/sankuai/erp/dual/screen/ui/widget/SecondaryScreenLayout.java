/*
 * Lays out the customer-facing second display as a horizontal row of an order panel, an ad panel
 * and a VIP panel chosen by a ScreenState. Public show and set methods fill the panels with data
 * and send a ScreenEvent to switchState. switchState asks ScreenTransitions for the next state,
 * and setType calls updateLayout only when that state differs from the current one. updateLayout
 * chains attach helpers that keep the order panel in slot 0 and either the ad panel or the VIP
 * panel in slot 1. The layout starts in LOOP with only the ad panel attached and its header
 * hidden.
 */
package com.sankuai.erp.dual.screen.ui.widget;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.sankuai.erp.dual.screen.ui.ScreenEvent;
import com.sankuai.erp.dual.screen.ui.ScreenState;
import com.sankuai.erp.dual.screen.ui.ScreenTransitions;
import com.sankuai.erp.dual.screen.ui.SecondaryScreenView;
import com.sankuai.erp.dual.screen.ui.util.ScaleUtil;
import com.sankuai.erp.dualscreen.entity.OrderVO;
import com.sankuai.erp.dualscreen.entity.SecondaryScreenVO;
import com.sankuai.erp.dualscreen.entity.VipVO;
import com.sankuai.erp.platform.component.log.Logger;
import com.sankuai.erp.platform.util.CollectionUtils;
import com.sankuai.erp.platform.util.ContextUtils;

/**
 * 第二屏显示设备显示布局，内置了模块状态切换模块
 */

public class SecondaryScreenLayout extends LinearLayout implements SecondaryScreenView {

    private LinearLayout contentContainer; //根显示区域,负责存储子项绘制
    private OrderPanelLayout orderView; //订单信息面板
    private LoopAdLayout adView;   //轮播广告面板
    private VipPanelLayout vipView;  //Vip展示面板
    /**
     * Sets the order panel width to round(0.39 × second display width), e.g. 1920 px gives 748.8,
     * rounded to 749.
     */
    private float screenRatio = 0.39F; //屏幕宽度比例
    /**
     * Because setType ignores a state equal to the current one, a SHOW_LOOP event that
     * ScreenTransitions maps to LOOP does nothing while the layout is still in its initial state.
     */
    private ScreenState currentState = ScreenState.LOOP; //当前显示的布局配置状态

    public SecondaryScreenLayout(Context context) {
        this(context, null);
    }

    public SecondaryScreenLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecondaryScreenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ScaleUtil.init(context, 1366.0F);
        initViews(context);
    }

    /**
     * 初始化子View元素
     */
    private void initViews(Context context) {
        //设置为水平布局
        setOrientation(LinearLayout.HORIZONTAL);

        // The attach and hide helpers all work through this alias of the layout itself.
        contentContainer = this;

        orderView = new OrderPanelLayout(context);
        adView = new LoopAdLayout(context);
        vipView = new VipPanelLayout(context);

        //为子视图设置id
        orderView.setId(4096);
        adView.setId(4097);
        vipView.setId(4098);

        //创建子View元素布局参数（订单信息面板宽度为第二屏宽度的0.39倍，其余面板占满剩余空间）
        DisplayManager displayManager = (DisplayManager) ContextUtils.getAppContext(context).getSystemService(Context.DISPLAY_SERVICE);
        Display[] displays = displayManager.getDisplays();
        // Requires at least two displays, because index 1 is read directly.
        int secondScreenWidth = displays[1].getWidth();
        int orderWidth = Math.round(screenRatio * secondScreenWidth);
        LayoutParams orderParams = new LayoutParams(orderWidth, LayoutParams.MATCH_PARENT);
        // The ad panel and the VIP panel share this one params object, and both fill whatever
        // space the order panel leaves.
        LayoutParams remainParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        orderView.setLayoutParams(orderParams);
        adView.setLayoutParams(remainParams);
        vipView.setLayoutParams(remainParams);

        //默认挂载广告面板，并隐藏头部门店信息
        attachAdView().setAdHeaderVisible(false);
    }

    /**
     * 更新子View元素显示逻辑
     */
    private void updateLayout() {
        switch (currentState) {
            case LOOP: //默认状态
                // LOOP is the only state that stops the carousel. Coming from ORDER the children
                // are [order, ad], so the order panel is hidden and the ad panel stays; coming
                // from a VIP state, the VIP panel at index 1 is swapped for the ad panel.
                adView.stopAutoScroll(); //强制停止广告轮播
                hideFirstChild().attachAdView().setAdHeaderVisible(false);
                break;
            case ORDER:
                adView.startAutoScroll(); //保证此状态一定是自动轮播的
                attachOrderView().attachAdView().setAdHeaderVisible(true);
                break;
            // The three VIP states share the order-plus-VIP arrangement and differ only in which
            // VIP section is shown.
            case VIP:
                adView.startAutoScroll();//保证此状态一定是自动轮播的
                attachOrderView().attachVipView();
                vipView.showVipInfoOnly();
                break;
            case VIP_DETAIL:
                adView.startAutoScroll();//保证此状态一定是自动轮播的
                attachOrderView().attachVipView();
                vipView.showVipDetailOnly();
                break;
            case QR:
                adView.startAutoScroll();//保证此状态一定是自动轮播的
                attachOrderView().attachVipView();
                vipView.showQrOnly();
                break;
            // Any other state leaves the children as they are.
            default:
                break;
        }
    }

    public View getView() {
        return this;
    }

    /**
     * 展示订单详情
     *
     * @param order 订单信息
     * @return 当前布局
     */
    @Override
    public SecondaryScreenLayout showOrderDetail(final OrderVO order) {
        // The shop header of the ad panel is updated only for a non-null order, but the SHOW_ORDER
        // event is sent either way.
        if (orderView != null) {
            orderView.setOrder(order);
            if (order != null) {
                adView.setShopInfo(order.getShopVO());
            }
        }
        // The resulting state comes from ScreenTransitions; if it equals the current state,
        // nothing is rearranged.
        switchState(ScreenEvent.SHOW_ORDER);
        return this;
    }

    /**
     * 展示Vip详情
     *
     * @param order 订单
     * @param vip   vip信息
     * @return 当前布局
     */
    @Override
    public SecondaryScreenLayout showVipDetail(final OrderVO order, VipVO vip) {
        if (orderView != null) {
            // The VIP data is set only inside the orderView null check.
            orderView.setOrder(order);
            vipView.setVipInfo(vip);
        }
        switchState(ScreenEvent.SHOW_VIP);
        return this;
    }

    /**
     * 显示订单面板头部
     *
     * @return 当前布局
     */
    @Override
    public SecondaryScreenLayout showOrderContent() {
        // Only turns on the order panel header; no event is sent and the current state is kept.
        if (orderView != null) {
            orderView.setHeaderVisible(true);
        }
        return this;
    }

    /**
     * 展示默认界面
     *
     * @return 当前布局
     */
    @Override
    public SecondaryScreenLayout showLoopContent() {
        switchState(ScreenEvent.SHOW_LOOP);
        return this;
    }

    /**
     * 显示VIp信息
     *
     * @param vip vip信息
     * @return 当前布局
     */
    @Override
    public View showVipInfo(VipVO vip) {
        // Fills the VIP panel without sending an event, so which panels are attached depends on
        // the current state.
        showOrderContent();
        if (vipView != null) {
            vipView.setVipInfo(vip);
        }
        return this;
    }

    /**
     * 设置设备配置数据
     *
     * @param secondaryScreenVO 二屏配置项数据集合
     */
    @Override
    public void setSecondaryScreenVO(SecondaryScreenVO secondaryScreenVO) {
        if (secondaryScreenVO != null) {
            if (adView != null) { //广告轮播
                //更新订单的ShopInfo和ads信息
                adView.setShopVO(secondaryScreenVO.getShopVO());
                // Null or empty banners make the ad panel fall back to its local images.
                adView.setLoopADs(secondaryScreenVO.getBanners());
            }

            if (vipView != null) {
                vipView.setShopInfo(secondaryScreenVO.getShopVO());
            }
        }
    }

    /**
     * 设置订单列表
     *
     * @param order 订单列表数据
     */
    @Override
    public void setOrderItems(OrderVO order) {
        // Orders without items are ignored, so the order panel keeps the items it showed before.
        if (order != null && !CollectionUtils.isEmpty(order.getItems())) {
            if (orderView != null) {
                orderView.setItems(order.getItems(), order.getPosVersionCode());
            }
        }
    }

    /**
     * 更新Vip信息，包括，积分，优惠券等
     *
     * @param score   积分
     * @param coupons 优惠券
     */
    @Override
    public void updateVipStats(String score, String coupons) {
        if (vipView != null) {
            vipView.updateVipStats(score, coupons);
        }
    }

    /**
     * 设置二维码信息，为空时隐藏二维码
     *
     * @param codeInfo 二维码信息
     */
    @Override
    public void setQrCodeInfo(OrderVO.CodeUrlVO codeInfo) {
        // A null code clears the QR image before HIDE_QR is sent; which state follows is decided
        // by ScreenTransitions.
        if (codeInfo == null) {
            vipView.setQrCode(null);
            switchState(ScreenEvent.HIDE_QR);
        } else {
            vipView.setQrCode(codeInfo.getUrl());
            switchState(ScreenEvent.SHOW_QR);
        }
    }

    /**
     * 切换二维码用于显示地状态
     *
     * @param isShow true，显示在二屏，否则由第一屏展示二维码
     */
    @Override
    public void setCodeShowStatus(boolean isShow) {
        // Passing true does nothing here; the QR code appears only through setQrCodeInfo with a
        // non-null code.
        if (!isShow) { //隐藏二屏二维码
            switchState(ScreenEvent.HIDE_QR);
        }
    }

    /**
     * 切换布局类型
     *
     * @param event 切换事件
     */

    private void switchState(ScreenEvent event) {
        ScreenState newState = ScreenTransitions.transition(currentState, event);
        Logger.log("SecondaryScreenLayout", currentState + "-->" + event + "-->" + newState + ",," + this);
        setType(newState);
    }


    /**
     * 设置当前状态类型，状态变化时更新子项布局
     *
     * @param type 新的显示状态
     */
    private void setType(ScreenState type) {
        //同类型不需要再次展示
        if (currentState != type) {
            currentState = type;
            // The relayout is skipped until initViews has assigned the container.
            if (contentContainer != null) {
                updateLayout();  //修改子项布局
            }
        }
    }

    private SecondaryScreenLayout attachOrderView() {
        attachToFront(orderView);
        return this;
    }

    private SecondaryScreenLayout attachAdView() {
        attachToBack(adView);
        return this;
    }

    private SecondaryScreenLayout attachVipView() {
        attachToBack(vipView);
        return this;
    }

    private SecondaryScreenLayout hideFirstChild() {
        // The first child is hidden only when there are two or more children, so a lone ad panel
        // at index 0 stays visible.
        if (contentContainer.getChildCount() > 1) {
            contentContainer.getChildAt(0).setVisibility(View.GONE);
        }
        return this;
    }

    private SecondaryScreenLayout setAdHeaderVisible(boolean isVisible) {
        adView.setHeaderVisible(isVisible);
        return this;
    }

    private void attachToFront(View view) {
        // Making the view visible undoes an earlier hideFirstChild. If the view is already at
        // index 0, nothing else changes.
        view.setVisibility(View.VISIBLE);
        View originFront = contentContainer.getChildAt(0);
        View existView = contentContainer.findViewById(view.getId());
        if (view != originFront) {
            if (originFront != null) {
                // Removes whatever sat at index 0. If the view is still found elsewhere in the
                // hierarchy, every child is cleared and the view is re-added alone, which is why
                // updateLayout always chains an attachAdView or attachVipView after
                // attachOrderView.
                contentContainer.removeViewAt(0);
            }
            if (existView == null) {
                contentContainer.addView(view, 0);
            } else {
                if (contentContainer.getChildAt(0) != view) {
                    contentContainer.removeAllViews();
                    contentContainer.addView(view, 0);
                }
            }
        }
    }

    private void attachToBack(View view) {
        view.setVisibility(View.VISIBLE);
        View existView = contentContainer.getChildAt(1);
        // Nothing changes when the view already sits at index 1; otherwise every child after index
        // 0 is removed and the view is appended, landing at index 1, or at index 0 when the
        // container was empty.
        if (view != existView) {
            if (existView != null) {
                int childCount = contentContainer.getChildCount();
                if (childCount > 1) {
                    for (int i = childCount - 1; i > 0; i--) {
                        contentContainer.removeViewAt(i);
                    }
                }
            }
            contentContainer.addView(view);
        }
    }
}

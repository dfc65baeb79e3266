/*
 * Inflates its layout into itself and keeps the title and item container. Each setOrder or
 * setItems call rebuilds the rows from scratch, one OrderBenefitLayout per item, bound before it
 * is added.
 */
package com.sankuai.erp.dual.screen.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sankuai.erp.dual.screen.ui.R;
import com.sankuai.erp.dualscreen.entity.OrderVO;

import java.util.List;

/**
 * 订单信息面板：头部和每个订单项一行
 */
public class OrderPanelLayout extends LinearLayout {
    private View headerView;
    private LinearLayout itemsView;

    public OrderPanelLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // With this as the root, the inflated children attach directly, so the lookups below find
        // them.
        LayoutInflater.from(context).inflate(R.layout.layout_order_panel, this);
        headerView = findViewById(R.id.tv_order_title);
        itemsView = findViewById(R.id.ll_order_items);
    }

    /**
     * @param order 订单，为空时清空订单项
     */
    public void setOrder(OrderVO order) {
        if (order == null) {
            itemsView.removeAllViews();
        } else {
            setItems(order.getItems(), order.getPosVersionCode());
        }
    }

    public void setItems(List<OrderVO.ItemBean> items, int posVersionCode) {
        // Removing first keeps repeated calls from piling up rows; null items leave the list
        // empty.
        itemsView.removeAllViews();
        if (items != null) {
            for (OrderVO.ItemBean item : items) {
                OrderBenefitLayout row = new OrderBenefitLayout(getContext());
                row.bindBenefit(item);
                itemsView.addView(row);
            }
        }
    }

    public void setHeaderVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden header takes no space.
        headerView.setVisibility(visible ? VISIBLE : GONE);
    }
}

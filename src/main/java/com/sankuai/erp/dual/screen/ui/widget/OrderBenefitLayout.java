/*
 * Shows one discount row of an order: a title, an amount on the right, and an optional
 * sub-description. The constructor inflates the row layout, and bindBenefit fills the three text
 * views from an OrderVO.ItemBean.
 */
package com.sankuai.erp.dual.screen.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sankuai.erp.dual.screen.ui.R;
import com.sankuai.erp.dualscreen.entity.OrderVO;

/**
 * 订单优惠信息布局
 */

public class OrderBenefitLayout extends LinearLayout {
    private TextView nameView;//名称
    private TextView amountView;//金额
    private TextView benefitView; //优惠描述文本

    public OrderBenefitLayout(Context context) {
        this(context,null);
    }

    public OrderBenefitLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public OrderBenefitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.itemview_order_benefit_infos,this);
        nameView = findViewById(R.id.tv_name);
        amountView = findViewById(R.id.tv_amount);
        benefitView  = findViewById(R.id.tv_benifit_description);
    }

    /**
     * 绑定优惠数据
     * @param benifit 优惠的订单信息
     */
    public void bindBenefit(OrderVO.ItemBean benifit){
        // A null benefit leaves whatever texts the row already showed.
        if (benifit != null){
            nameView.setText(benifit.getTitle());
            amountView.setText(benifit.getRightText());
            String subText = benifit.getSubBenifitText();
            // The description is hidden when its text is null or empty, and the text is still set
            // so the view never keeps an old value.
            benefitView.setVisibility(TextUtils.isEmpty(subText)?GONE:VISIBLE);
            benefitView.setText(subText);
        }
    }
}

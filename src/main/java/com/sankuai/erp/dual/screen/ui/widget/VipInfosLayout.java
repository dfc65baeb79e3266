/*
 * Shows a vertical list of member details: grade, name, masked phone, points, stored balance and
 * coupon count. setVipInfo fills every field, while setScoreAndCoupons overwrites only points and
 * coupons when stats change during an order. Missing numeric values are replaced with defaults
 * through ValueFormatter.orDefault.
 */
package com.sankuai.erp.dual.screen.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sankuai.erp.dual.screen.ui.R;
import com.sankuai.erp.dual.screen.ui.util.ValueFormatter;
import com.sankuai.erp.dualscreen.entity.VipVO;

/**
 * Vip信息视图模块
 */
public class VipInfosLayout extends LinearLayout {
    //等级
    private TextView gradeView;

    //昵称
    private TextView nameView;

    //电话
    private TextView phoneView;

    //积分
    private TextView scoreView;

    //余额
    private TextView balanceView;

    //优惠券
    private TextView couponsView;
    public VipInfosLayout(Context context) {
        this(context, null);
    }

    public VipInfosLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipInfosLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_vip_info,this);
        // The orientation is set after inflating into this layout, so the inflated children are
        // stacked vertically.
        setOrientation(VERTICAL);
        gradeView = findViewById(R.id.ds_tv_vip_grade);
        nameView = findViewById(R.id.ds_tv_vip_name);
        phoneView = findViewById(R.id.ds_tv_vip_phone);
        scoreView = findViewById(R.id.ds_tv_vip_score);
        balanceView = findViewById(R.id.ds_tv_vip_balance);
        couponsView = findViewById(R.id.ds_tv_vip_coupons);
    }

    /**
     * 填充Vip信息
     * @param vipInfo vip信息
     */
    public void setVipInfo(VipVO vipInfo){
        // A null VIP leaves every field showing its previous value.
        if (vipInfo != null){
            gradeView.setText(vipInfo.getLevelDesc());
            nameView.setText(vipInfo.getName());
            phoneView.setText(maskPhone(vipInfo.getPhone()));
            scoreView.setText(ValueFormatter.orDefault(vipInfo.getPoint(),"0"));
            // A missing stored value shows as a fixed currency character followed by 0.
            String balance = ValueFormatter.orDefault(vipInfo.getStoredValue(),"\uffe50");
            balanceView.setText(balance);
            // The coupon count gets a "张" suffix, e.g. a null count shows as "0张".
            String coupons = ValueFormatter.orDefault(vipInfo.getCoupons(),"0") +"张";
            couponsView.setText(coupons);
        }
    }

    /**
     * 部分更新信息，用于订单界面，更新积分和优惠券
     * @param score 积分
     * @param coupons 优惠券数目
     */
    public void setScoreAndCoupons(String score, String coupons){
        scoreView.setText(ValueFormatter.orDefault(score,"0"));
        String couponsText = ValueFormatter.orDefault(coupons,"0") +"张";
        couponsView.setText(couponsText);
    }

    /**
     * 屏蔽用户手机号
     * @param phone 手机号
     * @return 中间位替换为*的手机号，为空时返回空串
     */
    private String maskPhone(String phone) {
        // Null or empty input returns "", so the phone view is cleared rather than showing a stale
        // number.
        if (TextUtils.isEmpty(phone)){
            phone = "";
        }else if (phone.length() >= 11){
            // Each digit with three digits before it and four digits after it becomes *, e.g.
            // "13812345678" becomes "138****5678". A 12-digit number gets five stars, and numbers
            // shorter than 11 characters are returned unchanged.
            phone = phone.replaceAll("(?<=\\d{3})\\d(?=\\d{4})", "*");
        }
        return phone;
    }
}

/*
 * Shows a shop logo and name in a header row. setShopInfo hides both views for a null shop.
 * Otherwise it loads the logo through ImageLoader when a URL is present, and shows or hides the
 * name according to the shop's isEmpty() result.
 */
package com.sankuai.erp.dual.screen.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sankuai.erp.dual.screen.ui.R;
import com.sankuai.erp.dual.screen.ui.util.ImageLoader;
import com.sankuai.erp.dualscreen.entity.ShopVO;
import com.sankuai.erp.platform.component.log.Logger;

/**
 * 门店信息头部视图：包括，门店LOGO,和门店名称
 */

public class ShopInfoHeader extends RelativeLayout {

    private ImageView logoView; //门店LOGO
    private TextView titleView; //门店名字

    public ShopInfoHeader(Context context) {
        this(context, null);
    }

    public ShopInfoHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopInfoHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.header_shop_info, this);
        logoView = findViewById(R.id.iv_logo);
        titleView = findViewById(R.id.tv_title);
    }

    /**
     * 填充显示数据
     *
     * @param shopInfo 门店信息,为空显示所有信息隐藏
     */
    public void setShopInfo(ShopVO shopInfo) {
        Logger.log("ShopInfoHeader", "门店信息填充:" + shopInfo);
        // A null shop only hides the views; the previous image and text stay set underneath.
        if (shopInfo == null) {
            logoView.setVisibility(GONE);
            titleView.setVisibility(GONE);
        } else {
            String logoUrl = shopInfo.getIconUrl();
            if (TextUtils.isEmpty(logoUrl)) {
                // An empty or null logo URL hides the logo instead of starting a load.
                logoView.setVisibility(GONE);
            } else {
                logoView.setVisibility(VISIBLE);
                // The network logo is loaded with FIT_CENTER scaling into logoView.
                ImageLoader.getInstance().load(getContext(), 0, logoUrl, logoView, ImageView.ScaleType.FIT_CENTER); //加载网络图片
            }
            // The name's visibility follows shopInfo.isEmpty() rather than whether the name text
            // itself is empty, and the text is set either way.
            titleView.setVisibility(shopInfo.isEmpty() ? GONE : VISIBLE);
            titleView.setText(shopInfo.getName());
        }
    }
}

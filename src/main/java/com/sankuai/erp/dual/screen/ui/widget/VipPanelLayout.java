/*
 * Inflates the shop header, member info and QR image, passes data setters on to the child views,
 * and draws QR codes itself with ZXing. The show methods choose which of the three children are
 * visible. For example, showVipDetailOnly keeps only the member info.
 */
package com.sankuai.erp.dual.screen.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sankuai.erp.dual.screen.ui.R;
import com.sankuai.erp.dualscreen.entity.ShopVO;
import com.sankuai.erp.dualscreen.entity.VipVO;
import com.sankuai.erp.platform.component.log.Logger;

/**
 * 会员面板：门店信息、会员信息和二维码
 */
public class VipPanelLayout extends LinearLayout {
    /**
     * Requested matrix size in pixels; the bitmap uses the matrix's reported width and height.
     */
    private static final int QR_SIZE = 300;
    private ShopInfoHeader shopHeader;
    private VipInfosLayout vipInfos;
    private ImageView qrView;

    public VipPanelLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_vip_panel, this);
        shopHeader = findViewById(R.id.vip_shop_header);
        vipInfos = findViewById(R.id.vip_infos);
        qrView = findViewById(R.id.iv_qr_code);
    }

    public void setVipInfo(VipVO vip) {
        vipInfos.setVipInfo(vip);
    }

    public void setShopInfo(ShopVO shop) {
        shopHeader.setShopInfo(shop);
    }

    public void updateVipStats(String score, String coupons) {
        vipInfos.setScoreAndCoupons(score, coupons);
    }

    /**
     * @param text 二维码内容，为空时清除二维码
     */
    public void setQrCode(String text) {
        // Only null clears the image this way.
        if (text == null) {
            qrView.setImageDrawable(null);
            return;
        }
        try {
            // encode throws WriterException, for example when the text does not fit a QR code;
            // that case is logged and the image cleared.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    // One opaque pixel per module, black when set and white otherwise; 300x300
                    // means 90,000 setPixel calls.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            qrView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            Logger.log("VipPanelLayout", "qr code failed: " + e);
            qrView.setImageDrawable(null);
        }
    }

    public void showVipInfoOnly() {
        show(true, true, false);
    }

    public void showVipDetailOnly() {
        show(false, true, false);
    }

    public void showQrOnly() {
        show(false, false, true);
    }

    /**
     * The flags map to the shop header, member info and QR image in that order; each becomes
     * VISIBLE or GONE.
     */
    private void show(boolean shop, boolean vip, boolean qr) {
        shopHeader.setVisibility(shop ? VISIBLE : GONE);
        vipInfos.setVisibility(vip ? VISIBLE : GONE);
        qrView.setVisibility(qr ? VISIBLE : GONE);
    }
}

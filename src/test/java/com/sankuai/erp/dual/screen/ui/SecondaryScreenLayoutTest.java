/*
 * Drives the SecondaryScreenLayout inside MainActivity at 1920 by 1080 dp and checks which panels
 * it shows for each kind of content. Panels carry the ids 4096, 4097 and 4098 for order, ads and
 * member. Tests find panels by child position, so an index changes meaning as panels are added or
 * swapped. Each test calls the layout's show and set methods directly and reads views by id,
 * idling the main looper where work is posted.
 */
package com.sankuai.erp.dual.screen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.ImageView;
import android.widget.TextView;

import com.sankuai.erp.dual.screen.MainActivity;
import com.sankuai.erp.dual.screen.ui.widget.LoopViewPager;
import com.sankuai.erp.dual.screen.ui.widget.SecondaryScreenLayout;
import com.sankuai.erp.dualscreen.entity.OrderVO;
import com.sankuai.erp.dualscreen.entity.SecondaryScreenVO;
import com.sankuai.erp.dualscreen.entity.ShopVO;
import com.sankuai.erp.dualscreen.entity.VipVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplayManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp")
public class SecondaryScreenLayoutTest {
    private static final int ORDER = 4096;
    private static final int ADS = 4097;
    private static final int VIP = 4098;
    private ActivityController<MainActivity> controller;
    private SecondaryScreenLayout screen;

    @Before
    public void setUp() {
        // Adds a display with the same qualifiers beside the default one.
        ShadowDisplayManager.addDisplay("w1920dp-h1080dp");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // the window manager's part: Robolectric leaves the app's window hidden
        ((ViewRootImpl) controller.get().getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
        // The layout is the first child of the content frame, that is, the activity's content
        // view.
        screen = (SecondaryScreenLayout) ((ViewGroup) controller.get().findViewById(android.R.id.content))
                .getChildAt(0);
    }

    /**
     * Children are in display order: index 0 is the order panel when one is shown, and index 1 is
     * the ads or member panel beside it.
     */
    private View panel(int index) {
        return screen.getChildAt(index);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private LoopViewPager pager() {
        return screen.findViewById(R.id.lvp_ads);
    }

    private static OrderVO order(String... titles) {
        OrderVO order = new OrderVO();
        order.setShopVO(new ShopVO("Shop A", null));
        // One item per title, each priced ¥10.
        order.setItems(Arrays.stream(titles).map(t -> new OrderVO.ItemBean(t, "¥10", null))
                .collect(java.util.stream.Collectors.toList()));
        return order;
    }

    @Test
    public void startShowsTheLocalAdsAloneWithoutShopHeader() {
        // At start only the ads panel exists, and the pager holds three local pages.
        assertEquals(1, screen.getChildCount());
        assertEquals(ADS, panel(0).getId());
        assertFalse(shown(screen, R.id.rl_title));
        assertEquals(3, pager().getChildCount());
    }

    @Test
    public void screenConfigFillsShopAndBanners() throws Exception {
        File logo = File.createTempFile("logo", ".png");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            // Writes a real 4x4 PNG so the logo loader has a file it can decode.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.setSecondaryScreenVO(new SecondaryScreenVO(new ShopVO("Shop A", logo.toURI().toString()),
                Arrays.asList("file:///nowhere/1.png", "file:///nowhere/2.png")));
        assertEquals(2, pager().getChildCount());
        // The shop header appears only beside an order, so an order is shown before the header is
        // checked.
        screen.showOrderDetail(order("Tea"));
        assertEquals("Shop A", text(panel(1), R.id.tv_title));
        ImageView logoView = panel(1).findViewById(R.id.iv_logo);
        // The logo arrives later; this polls up to 50 times, every 50 ms, idling the looper so the
        // result is applied.
        for (int i = 0; i < 50 && !(logoView.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("logo loaded", logoView.getDrawable() instanceof BitmapDrawable);

        // An empty shop name hides the title view.
        screen.setSecondaryScreenVO(new SecondaryScreenVO(new ShopVO("", null), Collections.emptyList()));
        assertEquals("empty banners fall back to the local images", 3, pager().getChildCount());
        assertFalse(shown(panel(1), R.id.tv_title));
    }

    @Test
    public void orderPanelStandsBesideTheAdsWithShopHeader() {
        screen.showOrderDetail(order("Tea", "Cake"));
        assertEquals(ORDER, panel(0).getId());
        // The order panel is 39% of the 1920 width: 748.8, rounded to 749.
        assertEquals(Math.round(0.39f * 1920), panel(0).getLayoutParams().width);
        assertEquals(ADS, panel(1).getId());
        assertTrue(shown(panel(1), R.id.rl_title));
        ViewGroup items = panel(0).findViewById(R.id.ll_order_items);
        assertEquals(2, items.getChildCount());
        assertEquals("Cake", text(items.getChildAt(1), R.id.tv_name));
        // An item with no benefit hides its description view.
        assertFalse(shown(items.getChildAt(1), R.id.tv_benifit_description));

        // setOrderItems replaces the item views, two down to one, and leaves the order title
        // hidden until showOrderContent.
        screen.setOrderItems(order("Juice"));
        assertEquals(1, items.getChildCount());
        assertFalse(shown(panel(0), R.id.tv_order_title));
        screen.showOrderContent();
        assertTrue(shown(panel(0), R.id.tv_order_title));
    }

    @Test
    public void memberPanelShowsTheVipAndItsStats() {
        screen.setSecondaryScreenVO(new SecondaryScreenVO(new ShopVO("Shop A", null), null));
        screen.showVipDetail(order("Tea"), new VipVO("Gold", "Li", "13812345678", "120", "¥50", "3"));
        assertEquals(VIP, panel(1).getId());
        View vip = panel(1);
        assertEquals("Gold", text(vip, R.id.ds_tv_vip_grade));
        // The phone keeps its first three and last four digits with the middle masked, and the
        // coupon count gets the 张 suffix.
        assertEquals("138****5678", text(vip, R.id.ds_tv_vip_phone));
        assertEquals("3张", text(vip, R.id.ds_tv_vip_coupons));
        assertEquals("Shop A", text(vip, R.id.tv_title));
        assertTrue(shown(vip, R.id.vip_shop_header));
        assertFalse(shown(vip, R.id.iv_qr_code));

        // updateVipStats sets the score and shows a null coupon count as 0.
        screen.updateVipStats("200", null);
        assertEquals("200", text(vip, R.id.ds_tv_vip_score));
        assertEquals("0张", text(vip, R.id.ds_tv_vip_coupons));

        // Showing an order while a member is shown moves to VIP_DETAIL, which keeps the member
        // panel but drops the shop header.
        screen.showOrderDetail(order("Tea"));
        assertFalse("VIP_DETAIL drops the shop header", shown(vip, R.id.vip_shop_header));
        assertTrue(shown(vip, R.id.vip_infos));

        screen.showVipInfo(new VipVO("Silver", "Wu", "555", null, null, null));
        assertEquals("555", text(vip, R.id.ds_tv_vip_phone));
        assertEquals("0", text(vip, R.id.ds_tv_vip_score));
        assertEquals("\uffe50", text(vip, R.id.ds_tv_vip_balance));
        assertEquals("Silver", text(vip, R.id.ds_tv_vip_grade));
    }

    @Test
    public void qrCodeShowsInTheVipPanelUntilHidden() {
        screen.showOrderDetail(order("Tea"));
        // A QR code turns the second panel into the member panel, with the code shown and member
        // info hidden.
        screen.setQrCodeInfo(new OrderVO.CodeUrlVO("https://pay.example/order/1"));
        View vip = panel(1);
        assertEquals(VIP, vip.getId());
        ImageView qr = vip.findViewById(R.id.iv_qr_code);
        assertTrue(shown(vip, R.id.iv_qr_code));
        assertFalse(shown(vip, R.id.vip_infos));
        assertNotNull(qr.getDrawable());

        // null clears the drawable and goes back to the ads panel, as HIDE_QR moves QR back to
        // ORDER.
        screen.setQrCodeInfo(null);
        assertNull(qr.getDrawable());
        assertEquals(ADS, panel(1).getId());

        screen.setQrCodeInfo(new OrderVO.CodeUrlVO("https://pay.example/order/2"));
        // setCodeShowStatus shows or hides the member panel for the stored code without replacing
        // it.
        screen.setCodeShowStatus(true);
        assertEquals(VIP, panel(1).getId());
        screen.setCodeShowStatus(false);
        assertEquals(ADS, panel(1).getId());
    }

    @Test
    public void loopContentReturnsToTheAdsAloneAndStopsThem() {
        screen.showOrderDetail(order("Tea"));
        // Showing an order starts the carousel.
        assertTrue(pager().isFlipping());
        screen.showLoopContent();
        // Loop content hides the order panel with GONE rather than removing it, so the ads stay at
        // index 1.
        assertEquals(View.GONE, panel(0).getVisibility());
        assertEquals(ADS, panel(1).getId());
        assertFalse(shown(screen, R.id.rl_title));
        assertFalse(pager().isFlipping());
    }

    @Test
    public void carouselTurnsEveryFiveSecondsWhileStartedAndReleasesOnDetach() {
        screen.showOrderDetail(order("Tea"));
        LoopViewPager pager = pager();
        // The carousel turns every 5000 ms: after 4900 ms it is still on page 0, and 200 ms more
        // passes the mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(0, pager.getDisplayedChild());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, pager.getDisplayedChild());

        screen.showLoopContent();
        // Ten seconds after showLoopContent the page is still 1, so loop content stops the
        // turning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, pager.getDisplayedChild());

        screen.showOrderDetail(order("Tea"));
        // Destroying the activity detaches the layout, and the pager must stop flipping.
        controller.pause().stop().destroy();
        assertFalse(pager.isFlipping());
    }
}

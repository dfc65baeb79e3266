/*
 * Shows a rotating strip of ad images under an optional shop header. The constructor inflates the
 * layout, builds the local drawable list and at once shows the first three local images.
 * setLoopADs or setAdUrls later swap in online image URLs when the list is non-empty, and fall
 * back to the local images otherwise. showAds skips a list equal to the one already shown; for any
 * other list it gives the pager a new view provider and a scroll interval of 5000. Callers start
 * and stop auto-scrolling, and the pager is released when the view is detached.
 */
package com.sankuai.erp.dual.screen.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sankuai.erp.dual.screen.ui.R;
import com.sankuai.erp.dual.screen.ui.util.ImageLoader;
import com.sankuai.erp.dualscreen.entity.ShopVO;
import com.sankuai.erp.platform.component.log.Logger;
import com.sankuai.erp.platform.util.CollectionUtils;
import com.sankuai.erp.platform.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环展示广告
 */

public class LoopAdLayout extends LinearLayout {
    private ShopInfoHeader headerView; //头部信息
    private LoopViewPager loopPager;
    private Context mContext;
    /**
     * Set only by setLoopADs; getAdSource prefers it over the local images whenever it is non-null
     * and non-empty.
     */
    private List<String> adUrls; //线上广告
    /**
     * The list last given to the pager, either URLs or drawable ids; it stays null until the first
     * showAds call and is compared with equals to skip redundant refills.
     */
    private List<? extends Object> currentAds; //当前展示的广告
    /**
     * Five drawables are stored, but only the first three are read: getAdSource takes subList(0,
     * 3) and createView indexes with position % 3.
     */
    private List<Integer> adImageIds; //本地图片id列表
    private int sidePadding; //头部两侧边距
    private int verticalPadding; //竖直间距

    public LoopAdLayout(Context context) {
        this(context, null);
    }

    public LoopAdLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first because showAds uses loopPager, and initImageIds must run before
        // showAds because getAdSource and createView read adImageIds.
        initView(context);
        initImageIds();
        //立即展示本地默认图广告
        showAds(getAdSource());
    }

    private void initImageIds() {
        adImageIds = new ArrayList<>();
        adImageIds.add(R.drawable.img_loop_ad1);
        adImageIds.add(R.drawable.img_loop_ad2);
        adImageIds.add(R.drawable.img_loop_ad3);
        adImageIds.add(R.drawable.img_loop_ad4);
        adImageIds.add(R.drawable.img_loop_ad5);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_loop_ad, this);
        headerView = findViewById(R.id.rl_title);
        loopPager = findViewById(R.id.lvp_ads);
        sidePadding = DensityUtils.dp2px(context, 20f);
        verticalPadding = DensityUtils.dp2px(context, 30f);
    }

    /**
     * 获取广告数据源：线上广告不为空时使用线上广告，否则使用本地默认图
     *
     * @return 广告数据源
     */
    private List<? extends Object> getAdSource() {
        //校验线上广告是否加载完成
        return !CollectionUtils.isEmpty(adUrls) ? adUrls : adImageIds.subList(0, 3);
    }

    /**
     * 是否显示头部门店信息
     *
     * @param visible 是否显示
     */
    public void setHeaderVisible(boolean visible) {
        // When the header is shown, the pager gets 30dp of top and bottom padding and the whole
        // layout gets 20dp of side padding; when it is hidden, both are reset to zero so the ads
        // fill the area.
        headerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        //动态设置Padding值
        if (visible) {
            loopPager.setPadding(0, verticalPadding, 0, verticalPadding);
            setPadding(sidePadding, 0, sidePadding, 0);
        } else {
            loopPager.setPadding(0, 0, 0, 0);
            setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 填充展示门店信息
     *
     * @param shopInfo 门店信息
     */
    public void setShopInfo(ShopVO shopInfo) {
        headerView.setShopInfo(shopInfo);
    }

    /**
     * 填充广告位数据源，网络图片链接
     *
     * @param adUrls 广告图片链接
     */
    public void setAdUrls(List<String> adUrls) {
        // A null or empty list falls back to getAdSource, which still returns adUrls if that field
        // holds an earlier non-empty list, and the first three local ids otherwise.
        if (CollectionUtils.isEmpty(adUrls)) {
            showAds(getAdSource());
        } else {
            showAds(adUrls);
        }
    }

    /**
     * 展示广告内容
     *
     * @param ads 广告数据源 {@see adImageIds,adUrls}
     */
    private void showAds(final List<? extends Object> ads) {
        // List.equals compares element by element, so the same URLs in the same order leave the
        // running pager untouched, while a reordered list rebuilds it.
        if (!isSameAds(ads)) { //相同广告不显示
            Logger.log("LoopADLayout", "填充轮播广告：" + ads);
            currentAds = ads;
            loopPager.setScrollInterval(5000);
            loopPager.setViewProvider(new LoopViewPager.ViewProvider() {
                @Override
                public View createView(ViewGroup container, int position) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // The local drawable cycles by position, e.g. position 4 gives
                    // adImageIds.get(1), and is passed to ImageLoader together with the ad element
                    // at that position.
                    int imgId = adImageIds.get(position % 3); //本地图片
                    Logger.log("LoopADLayout", "广告图片地址：" + ads.get(position));
                    ImageLoader.getInstance().load(LoopAdLayout.this.mContext, imgId, ads.get(position), imageView);
                    return imageView;
                }

                @Override
                public int getCount() {
                    // The count comes from the list captured when this provider was built, so
                    // later changes to adUrls only take effect through another showAds call.
                    return ads.size();
                }
            });
        }
    }

    private boolean isSameAds(List<? extends Object> ads) {
        // Returns false while nothing has been shown yet, so the first call always fills the
        // pager.
        return currentAds != null ? currentAds.equals(ads) : false;
    }

    /**
     * 设置自动广告轮播
     *
     * @param ads 切换广告列表
     */
    public void setLoopADs(List<String> ads) {
        // adUrls is stored before setAdUrls runs, so an empty banner list also clears earlier URLs
        // and getAdSource falls back to the local images.
        adUrls = ads;
        this.setAdUrls(ads);
    }

    /**
     * 设置门店信息
     *
     * @param shopInfo 门店信息
     */
    public void setShopVO(ShopVO shopInfo) {
        // Does the same as setShopInfo, but skips the call when headerView is null.
        if (headerView != null) {
            headerView.setShopInfo(shopInfo);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loopPager != null) {
            // Releases the pager when this view leaves the window.
            loopPager.release();
        }
    }

    /**
     * 开始自动滚动
     */
    public void startAutoScroll() {
        loopPager.startAutoScroll();
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        loopPager.stopAutoScroll();
    }
}

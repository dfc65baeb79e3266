/*
 * ViewFlipper wrapper. setViewProvider builds every page up front, and auto scroll maps onto
 * flipping. resumeOnAttach remembers across a detach whether flipping should restart when the view
 * is attached again.
 */
package com.sankuai.erp.dual.screen.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

/**
 * 循环轮播：由 ViewProvider 提供每一页，按间隔自动翻页
 */
public class LoopViewPager extends ViewFlipper {
    /**
     * Set by release from the current flipping state and consumed once on attach. stopAutoScroll
     * clears it, so an explicit stop outlasts a reattach.
     */
    private boolean resumeOnAttach;

    public interface ViewProvider {
        View createView(ViewGroup container, int position);

        int getCount();
    }

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollInterval(int millis) {
        setFlipInterval(millis);
    }

    public void setViewProvider(ViewProvider provider) {
        // Old pages go first; getCount is read on every loop pass.
        removeAllViews();
        for (int i = 0; i < provider.getCount(); i++) {
            addView(provider.createView(this, i));
        }
    }

    public void startAutoScroll() {
        startFlipping();
    }

    public void stopAutoScroll() {
        resumeOnAttach = false;
        stopFlipping();
    }

    /**
     * 离开窗口时停止翻页；再次挂载时，释放前在轮播的继续轮播
     */
    public void release() {
        // Read before stopFlipping, which would make isFlipping false.
        resumeOnAttach = isFlipping();
        stopFlipping();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            startFlipping();
        }
    }
}

/*
 * Draws a fold indicator: a horizontal line through the vertical center, plus a vertical line
 * through the horizontal center while folded, so it shows a plus when folded and a minus when
 * unfolded. setFolding changes the state and requests a redraw only when the value differs.
 */
package com.sankuai.android.hertz.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sankuai.android.hertz.util.DimenUtils;

public class MoreDetailsView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts true, so a new view draws a plus until setFolding(false) is called.
     */
    private boolean folded = true;

    public MoreDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(DimenUtils.dp2px(2.0F, getResources()));
        paint.setColor(0xFF84A6C5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int cy = h / 2;
        canvas.drawLine(0, cy, w, cy, paint);
        // 折叠时额外画竖线，组成加号
        if (folded) {
            int cx = w / 2;
            canvas.drawLine(cx, 0, cx, h, paint);
        }
    }

    public void setFolding(boolean folding) {
        if (folding != folded) {
            folded = folding;
            invalidate();
        }
    }
}

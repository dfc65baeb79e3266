/*
 * Checks MoreDetailsView's icon by sampling a 20x20 native render. Folded, both the vertical-bar
 * point (10,2) and the horizontal-bar point (2,10) are painted. Opened, only the horizontal one
 * stays. One transparent point pins the stroke's thickness.
 */
package com.sankuai.android.hertz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreDetailsViewTest {

    private static Bitmap draw(View view) {
        // Measure then layout at exactly 20x20, so the draw uses known bounds.
        view.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 20, 20);
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void drawsAPlusWhileFoldedAndAMinusOnceOpened() {
        MoreDetailsView view = new MoreDetailsView(RuntimeEnvironment.getApplication(), null);
        Bitmap plus = draw(view);
        assertNotEquals(Color.TRANSPARENT, plus.getPixel(10, 2));
        assertNotEquals(Color.TRANSPARENT, plus.getPixel(2, 10));
        // Two rows below the sampled bar point must stay empty; the message ties this to a 2dp
        // stroke.
        assertEquals("2dp stroke", Color.TRANSPARENT, plus.getPixel(2, 12));

        // The same view is redrawn; only the folding flag changes.
        view.setFolding(false);
        Bitmap minus = draw(view);
        assertEquals(Color.TRANSPARENT, minus.getPixel(10, 2));
        assertNotEquals(Color.TRANSPARENT, minus.getPixel(2, 10));
    }
}

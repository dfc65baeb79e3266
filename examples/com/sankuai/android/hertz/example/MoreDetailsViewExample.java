/*
 * Runs under Robolectric with native graphics, so drawing produces real pixels. One view is laid
 * out once and reused for both states, with setFolding switched before each draw. Each bitmap is
 * written to a PNG and then printed row by row as an 11x11 character grid.
 */
package com.sankuai.android.hertz.example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sankuai.android.hertz.ui.MoreDetailsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Draws the toggle folded and then opened, saves both under target/ and prints them as text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreDetailsViewExample {

    @Test
    public void run() throws Exception {
        MoreDetailsView view = new MoreDetailsView(RuntimeEnvironment.getApplication(), null);
        // The view gets 11x11 bounds with no measure pass, so the bitmap below must use the same
        // size. The target directory must already exist, or FileOutputStream throws.
        view.layout(0, 0, 11, 11);
        for (boolean folded : new boolean[]{true, false}) {
            view.setFolding(folded);
            Bitmap bitmap = Bitmap.createBitmap(11, 11, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File file = new File("target/more-details-" + (folded ? "folded" : "open") + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(">>> folded=" + folded + " -> " + file);
            for (int y = 0; y < 11; y++) {
                StringBuilder row = new StringBuilder();
                for (int x = 0; x < 11; x++) {
                    // Any pixel that is not the all-zero transparent value prints as '#', so a
                    // faint antialiased edge counts as set just like a solid stroke.
                    row.append(bitmap.getPixel(x, y) != 0 ? '#' : '.');
                }
                System.out.println(row);
            }
        }
    }
}

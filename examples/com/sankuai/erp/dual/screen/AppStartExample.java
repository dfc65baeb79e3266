/*
 * Boots the app's launcher activity under Robolectric with a second display added, then renders
 * the decor view to target/app-start.png. setup() drives create, start, postCreate, resume and
 * visible, so the content is attached and laid out before the capture.
 */
package com.sankuai.erp.dual.screen;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplayManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of a start: a 1920x1080 screen with a second display beside it, then the app's
 * Application and launcher Activity as Android starts them. Saves what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp")
public class AppStartExample {

    @Test
    public void run() throws Exception {
        // Adds a second display with the same size qualifiers as the main screen set by @Config.
        ShadowDisplayManager.addDisplay("w1920dp-h1080dp");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs anything posted to the main looper during startup before drawing.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size from the w1920dp-h1080dp qualifiers;
        // target must already exist.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(">>> started " + activity.getLocalClassName() + ", screenshot " + file);
    }
}

/*
 * Process-wide singleton holding two daemon worker threads and a main-thread Handler. load stamps
 * the ImageView's tag with the URL, shows the placeholder, and fetches and decodes on a worker.
 * The result is posted back and applied only if the tag is unchanged. A later load, or a resource
 * id, replaces the tag, so an older pending result is dropped.
 */
package com.sankuai.erp.dual.screen.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.sankuai.erp.platform.component.log.Logger;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：本地图片 id 立即显示，图片链接（http(s) 或 file）在后台线程读取，到达前显示占位图
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    /**
     * At most two fetches run at once and the rest queue; daemon threads do not keep the JVM
     * alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "image-loader");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * @param source 本地图片 id 或图片链接
     */
    public void load(Context context, int placeholder, Object source, ImageView imageView) {
        if (source instanceof Integer) {
            // Clearing the tag makes any pending URL result for this view be dropped.
            imageView.setTag(null);
            imageView.setImageResource((Integer) source);
        } else {
            // Any non-Integer becomes a string. A null source turns into "null", which new URL
            // rejects; the error is only logged.
            load(context, placeholder, String.valueOf(source), imageView, imageView.getScaleType());
        }
    }

    public void load(Context context, int placeholder, final String url, final ImageView imageView,
                     ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
        imageView.setTag(url);
        // 0 means no placeholder, so the old image is cleared instead of left showing.
        if (placeholder != 0) {
            imageView.setImageResource(placeholder);
        } else {
            imageView.setImageDrawable(null);
        }
        executor.execute(() -> {
            // openStream handles http, https and file links; try-with-resources closes the stream.
            try (InputStream in = new URL(url).openStream()) {
                // null when the bytes cannot be decoded; the check below skips that case.
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                // Views are only touched on the main thread.
                mainHandler.post(() -> {
                    // 期间换了图片的不再显示
                    if (bitmap != null && url.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            } catch (Exception e) {
                // Network, URL and decode errors are logged; the placeholder stays.
                Logger.log("ImageLoader", "load failed: " + url + " " + e);
            }
        });
    }
}

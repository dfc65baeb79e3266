/*
 * Stand-in for the update SDK and its server, which can't be had here. The server's newest
 * version is none unless a test's or example's own call sets one (setNewestVersion). A check
 * compares the app's version code with it; a newer version whose apk is already in the app's cache
 * is reported as downloaded and installed. The download reads the version's appurl (a file or
 * loopback URL) into the cache, reporting progress as bytes arrive, then installs the apk.
 */
package com.meituan.android.uptodate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.meituan.android.uptodate.model.VersionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class b_2 {
    private static final String TAG = "uptodate";
    private static b_2 instance;
    private static volatile VersionInfo newestVersion;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private UpdateListener listener;
    private VersionInfo current;
    private volatile boolean cancelled;

    public static synchronized b_2 bl(Context context) {
        if (instance == null) {
            instance = new b_2();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** The newest version the update server would answer with; null for none. */
    public static void setNewestVersion(VersionInfo info) {
        newestVersion = info;
    }

    /** Asks the server, answering on the main thread as a real request would. */
    public void check(String appName, String channel, long tenantId, int versionCode, UpdateListener listener) {
        Log.i(TAG, "check " + appName + " channel=" + channel + " tenantId=" + tenantId + " versionCode=" + versionCode);
        main.post(() -> {
            VersionInfo info = newestVersion;
            if (info == null || info.versioncode <= versionCode) {
                listener.onNoUpdate(info);
            } else if (apkFile(info).exists()) {
                listener.onApkExists(info);
                install(apkFile(info));
            } else {
                // the round goes on: a download or Cg() ends it
                this.listener = listener;
                current = info;
                listener.onNewVersion(info);
            }
        });
    }

    /** Downloads the version found by the last check. */
    public void a(boolean silent, String uuid, boolean notify) {
        final VersionInfo info = current;
        final UpdateListener callback = listener;
        if (info == null || callback == null) {
            return;
        }
        cancelled = false;
        if (callback.Ch()) {
            callback.onDownloadStart(info);
        }
        Thread download = new Thread(() -> {
            File apk = apkFile(info);
            File part = new File(apk.getPath() + ".part");
            boolean done = false;
            try {
                URLConnection connection = new URL(info.appurl).openConnection();
                long total = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    long read = 0;
                    for (int n; !cancelled && (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        read += n;
                        final long cur = read;
                        main.post(() -> callback.k(cur, total));
                    }
                }
                done = !cancelled && part.renameTo(apk);
            } catch (IOException e) {
                Log.e(TAG, "download failed: " + info.appurl, e);
            }
            part.delete();
            final boolean installed = done;
            main.post(() -> {
                if (installed) {
                    install(apk);
                }
                if (callback == listener) {
                    Cg();
                }
            });
        }, "uptodate-download");
        download.setDaemon(true);
        download.start();
    }

    /** Stops a running download. */
    public void cancel() {
        cancelled = true;
    }

    /** Ends the round: the listener is told once. */
    public void Cg() {
        UpdateListener callback = listener;
        VersionInfo info = current;
        listener = null;
        current = null;
        if (callback != null) {
            callback.onRoundOver(info);
        }
    }

    private File apkFile(VersionInfo info) {
        return new File(context.getCacheDir(), "update-" + info.versioncode + ".apk");
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

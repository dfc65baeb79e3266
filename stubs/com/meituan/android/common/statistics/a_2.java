/*
 * Stand-in for the statistics SDK, whose server can't be had: it keeps the uuid and environment
 * it is given and writes them to the log; asked for a union id, it hands back a new random uuid on
 * the main thread, as the union-id service would answer.
 */
package com.meituan.android.common.statistics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.meituan.android.common.unionid.e;

import java.util.UUID;

public class a_2 {
    private static final String TAG = "statistics";
    private static String uuid;
    private static String env;

    public static void ae(Context app) {
        Log.i(TAG, "init " + app.getPackageName());
    }

    /** Asks the union-id service for this device's uuid. */
    public static void a(final e callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.bS(UUID.randomUUID().toString()));
    }

    public static void bl(String value) {
        uuid = value;
        Log.i(TAG, "uuid=" + uuid);
    }

    public static void bR(String value) {
        env = value;
        Log.i(TAG, "env=" + env);
    }
}

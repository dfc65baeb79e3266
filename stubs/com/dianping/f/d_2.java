/*
 * Stand-in for the reporting SDK's manager, whose server can't be had: it keeps the app config it
 * is given and writes its app id and test flag to the log.
 */
package com.dianping.f;

import android.content.Context;
import android.util.Log;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();
    private c_2 config;

    public static d_2 pS() {
        return INSTANCE;
    }

    public void a(Context context, c_2 config) {
        this.config = config;
        Log.i("report", "init " + context.getPackageName() + " appId=" + config.pM() + " test=" + config.pN());
    }
}

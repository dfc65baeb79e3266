/*
 * Stand-in for the monitor SDK's service, whose server can't be had: it keeps the app id and
 * asks the app for its union id.
 */
package com.dianping.g.a;

import android.content.Context;

public abstract class a_2 {
    private final int appId;

    public a_2(Context context, int appId) {
        this.appId = appId;
    }

    public int getAppId() {
        return appId;
    }

    /** The app's union id. */
    protected abstract String qd();
}

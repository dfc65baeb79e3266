/*
 * Stand-in for the crash SDK's detector: it catches a thread's uncaught exception and, where the
 * condition holds in that thread, hands it to the handler; the exception then goes on to the
 * handler that was there before.
 */
package com.dianping.e;

import android.content.Context;
import android.util.Log;

public class a_2 {

    public interface a_3 {
        boolean pQ();
    }

    public void a(Context context, final a_3 condition, final com.dianping.c.a_2 handler) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            if (condition.pQ()) {
                handler.a(thread, Log.getStackTraceString(error));
            }
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }
}

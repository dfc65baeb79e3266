/*
 * Stand-in for the crash SDK's handler: it is handed a caught exception's thread and text.
 */
package com.dianping.c;

public interface a_2 {
    void a(Thread thread, String exceptionMsg);
}

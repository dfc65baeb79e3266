/*
 * Stand-in for the reporting SDK's app config: app id, union id, and whether it is a test build.
 */
package com.dianping.f;

public interface c_2 {
    String pM();

    String pR();

    boolean pN();
}

/*
 * Stand-in for the crash-report SDK's app config: app id, debug flag, custom info, channel.
 */
package com.dianping.d.a;

import org.json.JSONObject;

public interface a_2 {
    String pM();

    boolean pN();

    JSONObject pO();

    String pP();
}

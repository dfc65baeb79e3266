/*
 * Stand-in for the crash-report SDK's default report config: every report type is on.
 */
package com.dianping.d;

public class c_2 implements e {
    @Override
    public boolean du(int type) {
        return true;
    }
}

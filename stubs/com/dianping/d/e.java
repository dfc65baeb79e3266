/*
 * Stand-in for the crash-report SDK's report config: which report types are on.
 */
package com.dianping.d;

public interface e {
    boolean du(int type);
}

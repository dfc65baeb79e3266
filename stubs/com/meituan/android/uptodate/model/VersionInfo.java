/*
 * Stand-in for the update SDK's version model: the newest version the update server knows.
 */
package com.meituan.android.uptodate.model;

public class VersionInfo {
    public int versioncode;
    public String versionname;
    public String changeLog;
    /** 0: the user may skip it; 1: forced. */
    public int forceupdate;
    /** Where the apk is downloaded from. */
    public String appurl;

    @Override
    public String toString() {
        return "VersionInfo{versioncode=" + versioncode + ", versionname='" + versionname + "', forceupdate="
                + forceupdate + ", appurl='" + appurl + "'}";
    }
}

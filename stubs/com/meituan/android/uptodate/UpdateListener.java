/*
 * Stand-in for the update SDK's listener: what a check and a download report, always on the main
 * thread.
 */
package com.meituan.android.uptodate;

import com.meituan.android.uptodate.model.VersionInfo;

public interface UpdateListener {
    /** Nothing newer than the installed version; info is null when the server knows no version. */
    void onNoUpdate(VersionInfo info);

    /** A newer version that is not downloaded yet. */
    void onNewVersion(VersionInfo info);

    /** A newer version whose apk is already in the cache; it is being installed. */
    void onApkExists(VersionInfo info);

    /** A download starts. */
    void onDownloadStart(VersionInfo info);

    /** Download progress in bytes. */
    void k(long currentLength, long totalLength);

    /** Whether the app shows its own progress for a download. */
    boolean Ch();

    /** The round (check, download) is over. */
    void onRoundOver(VersionInfo info);
}

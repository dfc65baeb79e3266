/*
 * Adapts UpdateListener events onto four abstract hooks, so subclasses only handle display. Both
 * "no update" and "round over" feed onViewStateChange, and the other three events map one to one.
 * The VersionInfo is the only data passed through.
 */
package com.sankuai.erp.platform.component.upgrade.core;

import com.meituan.android.uptodate.UpdateListener;
import com.meituan.android.uptodate.model.VersionInfo;

/**
 * 把升级 SDK 的回调转成界面要做的事；下载进度 k 和是否显示进度 Ch 由子类实现
 */
public abstract class BaseUpgradeCallback implements UpdateListener {

    /**
     * 没有新版本，或者本轮升级结束
     */
    protected abstract void onViewStateChange(VersionInfo versionInfo);

    /**
     * 有待下载的新版本
     */
    protected abstract void onAlertUpdate(VersionInfo versionInfo);

    /**
     * 新版本安装包已经下载过
     */
    protected abstract void onApkExist(VersionInfo versionInfo);

    /**
     * 开始下载，需要显示进度
     */
    protected abstract void onShowProgress(VersionInfo versionInfo);

    @Override
    public void onNoUpdate(VersionInfo info) {
        onViewStateChange(info);
    }

    @Override
    public void onNewVersion(VersionInfo info) {
        onAlertUpdate(info);
    }

    @Override
    public void onApkExists(VersionInfo info) {
        onApkExist(info);
    }

    @Override
    public void onDownloadStart(VersionInfo info) {
        onShowProgress(info);
    }

    @Override
    public void onRoundOver(VersionInfo info) {
        // Shares the no-update hook, so a subclass cannot tell the two cases apart from the hook
        // alone.
        onViewStateChange(info);
    }
}

/*
 * Starts a version check through UpdateAgent and turns its callbacks into on-screen dialogs.
 * checkUpdate passes one static UpdateCallback, so the alert dialog and the progress dialog it
 * holds carry over from one check to the next. The flow runs from onAlertUpdate (confirm or
 * decline), to onShowProgress and k while downloading, to onViewStateChange or onApkExist, which
 * close the check. Both kinds of dialog use a system alert window, because their context is the
 * application, not an Activity.
 */
package com.sankuai.erp.dual.screen.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.view.Window;
import android.view.WindowManager;

import com.lqk.dual.screen.R;
import com.meituan.android.uptodate.model.VersionInfo;
import com.sankuai.erp.dual.screen.DualScreenApplication;
import com.sankuai.erp.dual.screen.store.StoreInfo;
import com.sankuai.erp.platform.AppEnv;
import com.sankuai.erp.platform.BaseApplication;
import com.sankuai.erp.platform.component.log.LogUtils;
import com.sankuai.erp.platform.component.upgrade.core.BaseUpgradeCallback;
import com.sankuai.erp.platform.component.upgrade.core.UpdateAgent;

import java.lang.ref.WeakReference;

public class UpdateChecker {
    private static final String TAG = UpdateChecker.class.getSimpleName();

    /**
     * Holds the dialogs between callbacks so that later events reuse or close the same instances.
     */
    private static class UpdateCallback extends BaseUpgradeCallback {

        private UpdateProgressDialog progressDialog;
        private AlertDialog alertDialog;

        private final WeakReference<Context> contextRef;

        /**
         * Because the only instance is created when the class initializes,
         * DualScreenApplication.getInstance() must already be set by the time UpdateChecker is
         * first used.
         */
        UpdateCallback() {
            Context context = DualScreenApplication.getInstance();
            contextRef = new WeakReference<>(context);
        }

        @Override
        protected void onViewStateChange(VersionInfo versionInfo) {
            LogUtils.i(TAG, "onViewStateChange: versionInfo=" + versionInfo);

            // Ends the check, closes the progress dialog if one was ever created, then calls Cg,
            // the same call the alert's cancel button makes.
            UpdateAgent.finishCheck();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            com.meituan.android.uptodate.b_2.bl(BaseApplication.getInstance()).Cg();
        }

        @Override
        protected void onAlertUpdate(final VersionInfo versionInfo) {
            LogUtils.i(TAG, "onAlertUpdate: versionInfo=" + versionInfo);
            // Only one alert is kept: an old one still showing is dismissed before the field is
            // replaced below.
            if (alertDialog != null && alertDialog.isShowing()) {
                LogUtils.i(TAG, "[onAlertUpdate] update dialog exit,dismiss old dialog");
                alertDialog.dismiss();
            }
            // versionname fills the format placeholder of the update_title string.
            String title = String.format(getString(R.string.update_title), versionInfo.versionname);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.UpdateAlertTheme)
                    .setTitle(title)
                    .setMessage(versionInfo.changeLog)
                    .setPositiveButton(getString(R.string.update_confirm), new DialogInterface.OnClickListener() {
                        @SuppressLint("InflateParams")
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            com.meituan.android.uptodate.b_2.bl(BaseApplication.getInstance()).a(false, AppEnv.uuid, true);
                        }
                    }).setCancelable(false);
            // forceupdate 0 adds a cancel button; any other value, such as 1, leaves only confirm,
            // so the update cannot be declined.
            if (versionInfo.forceupdate == 0) {
                builder.setNegativeButton(getString(R.string.common_text_dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                com.meituan.android.uptodate.b_2.bl(BaseApplication.getInstance()).Cg();
                            }
                        });
            }
            alertDialog = builder.create();
            Window window = alertDialog.getWindow();
            // With no window, the dialog is kept in alertDialog but never shown.
            if (window == null) {
                LogUtils.e(TAG, "onAlertUpdate: window == null");
            } else {
                // A dialog on the application context has no activity token, so its window is made
                // a system alert, a type that needs the system-alert-window permission.
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                alertDialog.show();
            }
        }

        @Override
        protected void onApkExist(VersionInfo versionInfo) {
            LogUtils.i(TAG, "onApkExist: versionInfo=" + versionInfo);
            UpdateAgent.finishCheck();
        }

        @Override
        protected void onShowProgress(VersionInfo versionInfo) {
            LogUtils.i(TAG, "onShowProgress: versionInfo=" + versionInfo);
            // Created once and reused for every later progress event; it cannot be cancelled by
            // back or outside touch.
            if (progressDialog == null) {
                progressDialog = new UpdateProgressDialog(getContext());
                progressDialog.setCancelable(false);
            }
            // forceupdate 1 hides the buttons. The dialog reads this flag when it binds its views
            // on its first show, so the value set before that first show() decides the button
            // layout.
            progressDialog.setHideButtons(versionInfo.forceupdate == 1);
            progressDialog.show();
        }

        @Override
        public void k(long currentLength, long totalLength) {
            // Creates the dialog if progress arrives before onShowProgress; it is not shown here.
            if (progressDialog == null) {
                progressDialog = new UpdateProgressDialog(getContext());
            }
            progressDialog.updateProgress((int) currentLength, (int) totalLength);
        }

        @Override
        public boolean Ch() {
            return true;
        }

        private Context getContext() {
            return contextRef.get();
        }

        private String getString(int resId) {
            return getContext().getString(resId);
        }
    }

    /**
     * One callback shared by every check, so its dialog fields persist from check to check.
     */
    private static final UpdateCallback updateCallback = new UpdateCallback();

    public static void checkUpdate() {
        LogUtils.i(TAG, "[checkUpdate]");
        // The config holds the channel, a fixed app name, the store's tenant id, a hard-coded
        // version code and the shared callback.
        UpdateAgent.check(UpdateAgent.Config.newBuilder()
                .setChannel(AppEnv.channel)
                .setAppName("erp_dual_screen_lqk")
                .setTenantId(StoreInfo.getTenantId())
                .setVersionCode(10700)
                .setCallback(updateCallback)
                .build());
    }

}

/*
 * Shows download progress for an update, with optional buttons to hide the dialog or cancel the
 * download. The constructor sets a system alert window type; onCreate, on the first show, loads
 * the layout and bindViews caches the views and sets up the buttons from hideButtons.
 * updateProgress then writes the status, the percentage and the sizes into those cached views. So
 * setHideButtons must come before the first show, and updateProgress after it.
 */
package com.sankuai.erp.dual.screen.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lqk.dual.screen.R;
import com.sankuai.erp.platform.BaseApplication;
import com.sankuai.erp.platform.component.log.LogUtils;

import java.text.MessageFormat;

class UpdateProgressDialog extends Dialog {

    /**
     * Read once in bindViews to lay out the buttons, and again on each updateProgress call to
     * decide whether to show the positive button.
     */
    private boolean hideButtons;

    private TextView percentText;
    private ProgressBar progressBar;
    private TextView sizeText;
    private TextView statusText;

    private View divider;
    private Button positiveButton;

    UpdateProgressDialog(Context context) {
        super(context, R.style.MTDialog);
        // The window type is set here so it is in place before any show().
        Window window = getWindow();
        if (window == null) {
            LogUtils.e("UpdateProgressDialog", "init UpdateProgressDialog: window == null");
        } else {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // With no window, the views stay unbound.
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.dialog_update);
        bindViews(window);
    }

    private void bindViews(Window window) {
        Context context = BaseApplication.getInstance();

        statusText = window.findViewById(R.id.download_status);
        progressBar = window.findViewById(R.id.download_progress);
        percentText = window.findViewById(R.id.download_percent);
        sizeText = window.findViewById(R.id.download_size);

        positiveButton = window.findViewById(R.id.button_positive);
        divider = window.findViewById(R.id.divider);
        Button negativeButton = window.findViewById(R.id.button_negative);

        // "Download in background" only dismisses the dialog and calls nothing on the update
        // library. Cancel dismisses it, then calls Cg and cancel on the uptodate instance.
        if (!hideButtons) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(context.getString(R.string.platform_download_background));
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(context.getString(R.string.platform_download_cancel));
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    com.meituan.android.uptodate.b_2.bl(BaseApplication.getInstance()).Cg();
                    com.meituan.android.uptodate.b_2.bl(BaseApplication.getInstance()).cancel();
                }
            });
        } else {
            // The divider is hidden too, so no empty button bar is left behind.
            negativeButton.setVisibility(View.GONE);
            positiveButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    void updateProgress(int cur, int total) {
        Context context = BaseApplication.getInstance();
        // cur below total counts as still downloading; cur equal to or above total, including 0 of
        // 0, shows the finished state.
        if (cur < total) {
            statusText.setText(getString(R.string.update_downloading));
            long percent = 0;
            if (total > 0) {
                // The long multiply avoids int overflow: 30,000,000 × 100 does not fit in an int.
                // Example: cur 512, total 2048 gives 512 × 100 / 2048 = 25, shown as "25%". The
                // total > 0 guard matters only when cur is negative.
                percent = ((long) cur) * 100 / total;
            }
            progressBar.setProgress((int) percent);
            percentText.setText(MessageFormat.format("{0}%", percent));
            sizeText.setText(String.format("%s/%s",
                    Formatter.formatFileSize(context, cur),
                    Formatter.formatFileSize(context, total)));
            // Shows the positive button and the divider again on each update unless buttons are
            // hidden; the negative button is not touched here.
            if (!hideButtons) {
                positiveButton.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
        } else {
            // Shows total/total whatever cur is, so an overshoot such as cur 2100 with total 2048
            // still shows the total on both sides.
            progressBar.setProgress(100);
            statusText.setText(getString(R.string.update_download_finish));
            percentText.setText(R.string.platform_download_finish);
            sizeText.setText(String.format("%s/%s",
                    Formatter.formatFileSize(context, total),
                    Formatter.formatFileSize(context, total)));
        }
    }

    /**
     * Resolves strings through the dialog's own context, while the size text uses the application
     * context.
     */
    private String getString(int resId) {
        return getContext().getString(resId);
    }

    /**
     * Takes effect on the button layout only if called before the dialog's first show.
     */
    void setHideButtons(boolean hideButtons) {
        this.hideButtons = hideButtons;
    }
}

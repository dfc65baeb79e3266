/*
 * Robolectric tests drive UpdateChecker.checkUpdate against the b_2 update stub. Each test sets
 * the stub's newest version, runs the main looper so the stub's posted answer arrives, then checks
 * the dialogs through ShadowDialog and the install intent through the shadow application. setUp
 * resets UpdateChecker's static callback by reflection, and tearDown ends the stub's round,
 * because both are state that would otherwise carry from one test into the next. Downloads run on
 * the stub's own thread, so awaitInstall alternates draining the looper and sleeping until the
 * install intent appears.
 */
package com.sankuai.erp.dual.screen.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lqk.dual.screen.R;
import com.meituan.android.uptodate.b_2;
import com.meituan.android.uptodate.model.VersionInfo;
import com.sankuai.erp.platform.component.upgrade.core.UpdateAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // One process, one Application: the start's check is answered, no earlier test's check is
        // left open, and UpdateChecker's single callback belongs to this test's app.
        idle();
        UpdateAgent.finishCheck();
        // The reflection depends on these exact field names. Renaming any of them makes
        // getDeclaredField throw NoSuchFieldException, so every test fails in setUp. get(null)
        // works only because updateCallback is static.
        Field field = UpdateChecker.class.getDeclaredField("updateCallback");
        field.setAccessible(true);
        Object callback = field.get(null);
        for (String name : new String[]{"contextRef", "progressDialog", "alertDialog"}) {
            Field f = callback.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(callback, name.equals("contextRef") ? new WeakReference<>(app) : null);
        }
    }

    @After
    public void tearDown() {
        // end this test's round, as the process would end with it
        b_2.setNewestVersion(null);
        // Cg clears the stub's listener and current version and calls onRoundOver on any listener
        // that was left, for example when an alert was never answered. bl also points the
        // singleton at this test's app.
        b_2.bl(app).Cg();
    }

    /**
     * This writes 100,000 zero bytes to a temp file and uses its file URI as appurl. The stub's
     * download then copies that file in 8192-byte reads (12 full reads plus 1696 bytes) into
     * update-10800.apk in the cache. force is copied into forceupdate, where 0 lets the user skip
     * the update and 1 forces it.
     */
    private VersionInfo newerVersion(int force) throws Exception {
        File apk = File.createTempFile("app", ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[100_000]);
        }
        VersionInfo info = new VersionInfo();
        info.versioncode = 10800;
        info.versionname = "1.8.0";
        info.changeLog = "faster checkout";
        info.forceupdate = force;
        info.appurl = apk.toURI().toString();
        b_2.setNewestVersion(info);
        return info;
    }

    private static void idle() {
        // The stub answers check and reports download progress through main.post. Nothing reaches
        // the listener, and no dialog appears, until the test thread runs this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog checkAndGetAlert() {
        UpdateChecker.checkUpdate();
        idle();
        // A null result passes through the cast. A dialog that is not an AlertDialog throws
        // ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private Intent awaitInstall() throws InterruptedException {
        // This polls 100 times with a 50 ms sleep, about 5 seconds, before failing. Every pass
        // idles the looper first because the download thread posts the install to the main looper.
        for (int i = 0; i < 100; i++) {
            idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no install started");
    }

    private static String text(Dialog dialog, int id) {
        // This throws ClassCastException if the view is not a TextView, and NullPointerException
        // if the id is not in the dialog.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static int visibility(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void newerVersionIsAlertedThenDownloadedToFinished() throws Exception {
        newerVersion(0);
        AlertDialog alert = checkAndGetAlert();
        assertTrue(alert.isShowing());
        assertEquals(app.getString(R.string.update_title, "1.8.0"),
                shadowOf(alert).getTitle().toString());
        assertEquals("faster checkout", shadowOf(alert).getMessage().toString());
        assertEquals(View.VISIBLE, alert.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = awaitInstall();

        // In the stub, install and Cg run in the same posted task, so by the time the intent is
        // seen the round is already over. That is why the progress dialog is already hidden at the
        // last assertion.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof UpdateProgressDialog);
        assertEquals(app.getString(R.string.update_download_finish), text(progress, R.id.download_status));
        assertEquals(app.getString(R.string.platform_download_finish), text(progress, R.id.download_percent));
        assertEquals(View.VISIBLE, visibility(progress, R.id.button_negative));
        File apk = new File(app.getCacheDir(), "update-10800.apk");
        assertEquals(100_000, apk.length());
        // The stub builds the intent with Uri.fromFile, so the data path is the cache file's path.
        assertEquals(apk.getPath(), install.getData().getPath());
        assertFalse("the round is over", progress.isShowing());
    }

    @Test
    public void forcedUpdateHasNoCancelAndNoProgressButtons() throws Exception {
        newerVersion(1);
        AlertDialog alert = checkAndGetAlert();
        assertEquals(View.GONE, alert.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // This runs any work the click posted before the latest dialog is read.
        idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, visibility(progress, R.id.button_negative));
        assertEquals(View.GONE, visibility(progress, R.id.button_positive));
        // Waiting for the install lets the download and its round finish inside this test.
        awaitInstall();
    }

    @Test
    public void noNewerVersionEndsTheCheckSoTheNextOneRuns() throws Exception {
        // No newest version is set, so the stub calls onNoUpdate(null) and no dialog is shown.
        UpdateChecker.checkUpdate();
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        newerVersion(0);
        // The alert appears only if the first check left nothing open.
        assertNotNull(checkAndGetAlert());
    }

    @Test
    public void cancelledAlertEndsTheRound() throws Exception {
        newerVersion(0);
        AlertDialog first = checkAndGetAlert();
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // A new, distinct alert shows that cancelling ended the first round.
        assertTrue(checkAndGetAlert() != first);
    }

    @Test
    public void downloadedApkIsInstalledWithoutAlert() throws Exception {
        newerVersion(0);
        File apk = new File(app.getCacheDir(), "update-10800.apk");
        // createNewFile returns false if the file already exists, so this requires a clean cache.
        // An empty file is enough, because the stub checks only exists() and then takes the
        // onApkExists and install branch without showing a dialog.
        assertTrue(apk.createNewFile());
        UpdateChecker.checkUpdate();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(apk.getPath(), awaitInstall().getData().getPath());
    }
}

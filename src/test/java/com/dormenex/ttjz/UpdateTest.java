/*
 * Checks the update check, with the test server's current version set at the start of each test.
 * With no newer version, the start-up check sends type, platform, name and versionCode and shows
 * nothing, while the check from Settings toasts that the app is current. A newer version asks
 * first, downloads on OK, and offers the install. A mandatory one downloads and starts the install
 * without asking. A download that cannot connect toasts a failure and starts nothing. assertApk
 * opens the one saved package as a zip, and dialogTitled waits for a showing dialog with a given
 * title.
 */
package com.dormenex.ttjz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dormenex.ttjz.activity.MainActivity;
import com.dormenex.ttjz.activity.SettingActivity;
import com.dormenex.ttjz.base.BaseApplication;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the update check, silent on start and answered from Settings, and the APK download of a newer version. */
public class UpdateTest extends AppTestBase {


    @Test
    public void silentOnStartAndUpToDateFromSettings() throws Exception {
        server.setCurrentVersion(1, false);
        MainActivity main = launch(MainActivity.class);
        // After the request is seen, settle lets any toast or dialog from its answer appear before
        // the null checks.
        waitUntil(() -> server.lastRequest("app/upgrade") != null);
        settle();
        JsonObject asked = server.lastRequest("app/upgrade");
        assertEquals("{\"type\":\"user\",\"platform\":\"Android\",\"name\":\"ttjz\",\"versionCode\":1}", asked.toString());
        assertNull(toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        click(main, R.id.iv_mine);
        click(main, R.id.rl_mine_mysetting);
        SettingActivity settings = next(main, SettingActivity.class);
        click(settings, R.id.ll_update);
        waitUntil(() -> "已是最新版本...".equals(toast()));
        // Exactly one toast over the whole test, so the start-up check stayed silent.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void newerVersionAsksThenDownloadsTheApk() throws Exception {
        server.setCurrentVersion(2, false);
        MainActivity main = launch(MainActivity.class);
        AlertDialog ask = dialogTitled("发现新版本");
        assertTrue(message(ask).contains("装修进度支持确认变更") && message(ask).endsWith("是否立即升级?"));
        // OK starts the download. The done dialog appears only after the file is written, so
        // assertApk can read it before the install is chosen.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog done = dialogTitled("下载完成");
        assertApk("2");
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled before the started intent is read, so a start made from queued
        // work is also seen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().contains("/APK_File/"));
    }

    @Test
    public void mandatoryVersionDownloadsWithoutAskingAndInstalls() throws Exception {
        server.setCurrentVersion(3, true);
        MainActivity main = launch(MainActivity.class);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertApk("3");
        // Every dialog ever shown must now be closed, and none may be the newer-version question.
        for (Dialog d : ShadowAlertDialog.getShownDialogs()) {   // no question was asked; the progress is gone
            assertFalse(d.isShowing() || d instanceof AlertDialog && "发现新版本".equals(
                    String.valueOf(shadowOf((AlertDialog) d).getTitle())));
        }
    }

    @Test
    public void failedDownloadSaysSoAndOffersNoInstall() throws Exception {
        server.setCurrentVersion(2, false);
        MainActivity main = launch(MainActivity.class);
        AlertDialog ask = dialogTitled("发现新版本");
        String port = System.getProperty("http.proxyPort");
        // Port 1 makes the download's connection fail. The old value is restored in finally so
        // later requests in the run reach the server again.
        System.setProperty("http.proxyPort", "1");   // the package can't be fetched
        try {
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> "下载失败,请稍后重试...".equals(toast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // The latest dialog is not the done dialog, and no install was started.
        assertFalse("下载完成".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The one file in <root>/APK_File/ holds the package the stand-in serves for that version. */
    private static void assertApk(String version) throws Exception {
        File[] files = new File(BaseApplication.getmAppRootFilePath(), "APK_File").listFiles();
        // Exactly one file, so a repeated download would show up here.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".apk"));
        try (ZipFile zip = new ZipFile(files[0])) {
            // The package's text entry ends with "versionCode " and the number, which ties the
            // file to the version the server offered.
            String text = new String(zip.getInputStream(zip.getEntry("stand-in.txt")).readAllBytes(), "UTF-8");
            assertTrue(text, text.endsWith("versionCode " + version));
        }
    }

    private static AlertDialog dialogTitled(String title) {
        // All three conditions are re-read on every poll, since a newer dialog replaces the latest
        // one. The result is returned only once that dialog is showing with the wanted title.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog()
                .isShowing() && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog d) {
        // android.R.id.message is the platform AlertDialog's message view.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }
}

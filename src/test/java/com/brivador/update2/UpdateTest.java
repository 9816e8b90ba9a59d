/*
 * Exercises the in-app update flow against UpdateServer, which is given update.json, the APK and
 * an uploads directory and records each request as a string. Each test starts a check through
 * CppCallJava.CheckUpdate and waits for an alert or a toast. It then inspects the dialogs, the
 * file saved under external storage, the install intent and the report requests. Setup mounts
 * external storage with StatFs figures, writes a 40000-byte APK and JSON whose md5 and size match
 * it, and launches MainEntry.
 */
package com.brivador.update2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.brivador.AppTestBase;
import com.brivador.common.FileUtils;
import com.brivador.entry.CppCallJava;
import com.brivador.entry.MainEntry;
import com.tencent.tmgp.xlxc.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import standin.UpdateServer;

public class UpdateTest extends AppTestBase {
    private File dir;
    private File json;
    private byte[] apk = new byte[40000];
    private UpdateServer server;
    private MainEntry main;

    @Before
    public void serveUpdate() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        dir = Files.createTempDirectory("update").toFile();
        // A fixed seed of 7 makes the served bytes the same on every run.
        new Random(7).nextBytes(apk);
        Files.write(new File(dir, "app.apk").toPath(), apk);
        json = new File(dir, "update.json");
        writeUpdate("2", "0");
        server = new UpdateServer(json, new File(dir, "app.apk"), new File(dir, "uploads"));
        server.start();
        main = launch().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * md5 and fileSize are taken from app.apk at the moment of writing, so changing app.apk
     * afterwards serves bytes that the JSON no longer matches.
     */
    private void writeUpdate(String versionCode, String downNet) throws Exception {
        write("{\"url\":\"http://api.example:9070/apk/game.apk\",\"leftBtnTxt\":\"Update now\","
                + "\"rightBtnTxt\":\"Later\",\"fileSize\":\"" + apk.length + "\",\"md5\":\""
                + FileUtils.computeFileMd5(new File(dir, "app.apk")) + "\",\"saveName\":\"game\","
                + "\"title\":\"Version 2.0\",\"updateLog\":\"Faster levels\",\"checkId\":\"c42\","
                + "\"updateType\":\"0\",\"versionCode\":\"" + versionCode + "\",\"versionName\":\"2.0\","
                + "\"downNet\":\"" + downNet + "\"}");
    }

    private void write(String text) throws Exception {
        Files.write(json.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Counts recorded requests by their leading word, such as update, apk or report.
     */
    private long asked(String prefix) {
        return server.requests.stream().filter(r -> r.startsWith(prefix)).count();
    }

    private boolean reported(String result) {
        return server.requests.stream().anyMatch(r -> r.startsWith("report") && r.contains("checkId=c42") && r.contains(result));
    }

    /**
     * ProgressDialog is also an AlertDialog, so it is excluded; only a showing alert counts,
     * otherwise the result is null.
     */
    private static AlertDialog shownAlert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && !(d instanceof ProgressDialog) && d.isShowing() ? d : null;
    }

    private AlertDialog checkAndWaitForDialog() throws Exception {
        CppCallJava.CheckUpdate(0, 1);
        idleUntil("the update dialog", () -> shownAlert() != null);
        return shownAlert();
    }

    /**
     * Idling afterwards runs whatever the button's handler posted to the main looper.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idleMain();
    }

    /**
     * The name comes from the JSON: saveName game, an underscore, versionName 2.0, then .apk.
     */
    private File apkFile() {
        return new File(Environment.getExternalStorageDirectory(), ".airplane/Update/game_2.0.apk");
    }

    @Test
    public void downloadFromTheDialogInstallsTheCheckedApk() throws Exception {
        AlertDialog dialog = checkAndWaitForDialog();
        assertEquals("Version 2.0", shadowOf(dialog).getTitle().toString());
        assertEquals("Faster levels", shadowOf(dialog).getMessage().toString());
        assertEquals("Update now", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // The positive button opens a progress dialog that is distinct from the update alert.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, progress);
        assertEquals(main.getString(R.string.update_downloading), shadowOf((AlertDialog) progress).getTitle().toString());
        idleUntilExit();

        // The saved file must equal the served bytes and must be opened by file URI with the APK
        // MIME type.
        assertArrayEquals(apk, Files.readAllBytes(apkFile().toPath()));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + apkFile(), install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertFalse(progress.isShowing());
        // One finished download sends two reports, result=1 and result=0.
        idleUntil("the reports", () -> asked("report") == 2);
        assertTrue(reported("result=1"));
        assertTrue(reported("result=0"));
    }

    /**
     * Seeds a partial download: the first 1000 bytes go in the .tmp file and the saved size is set
     * to 1000, so the download must request bytes 1000-40000.
     */
    private void resumeFrom1000() throws Exception {
        File tmp = new File(Environment.getExternalStorageDirectory(), ".airplane/Update/game_2.0.tmp");
        tmp.getParentFile().mkdirs();
        Files.write(tmp.toPath(), java.util.Arrays.copyOf(apk, 1000));
        UpdatePrefs.getInstance(main).setDownSize(1000);

        click(checkAndWaitForDialog(), DialogInterface.BUTTON_POSITIVE);
        idleUntilExit();
        assertTrue(server.requests.contains("apk bytes=1000-" + apk.length));
        assertArrayEquals(apk, Files.readAllBytes(apkFile().toPath()));
        idleUntil("the reports", () -> asked("report") == 2);
    }

    @Test
    public void aPartialDownloadResumesWithARange() throws Exception {
        resumeFrom1000();
    }

    @Test
    public void aServerThatIgnoresTheRangeHasItsWholeFileWrittenFromTheStart() throws Exception {
        // The whole file still comes back, yet the result must equal apk, so it must be written
        // from offset 0 and not appended to the 1000 bytes already saved.
        server.ignoreRange = true;
        resumeFrom1000();
    }

    @Test
    public void aDownloadThatDoesNotMatchItsMd5IsNotInstalled() throws Exception {
        // Rewriting the served file after setup leaves the JSON's md5 describing the old bytes.
        apk[0]++;
        Files.write(new File(dir, "app.apk").toPath(), apk);
        click(checkAndWaitForDialog(), DialogInterface.BUTTON_POSITIVE);
        String error = main.getString(R.string.update_download_net_error);
        // A mismatch must report result=3 and toast the network error; neither file may remain and
        // no install may start.
        idleUntil("the error", () -> reported("result=3") && error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apkFile().exists());
        assertFalse(new File(apkFile().getParent(), "game_2.0.tmp").exists());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void noNewerVersionSaysAlreadyNewest() throws Exception {
        // A versionCode of 1 must not count as newer than the running app.
        writeUpdate("1", "0");
        AlertDialog dialog = checkAndWaitForDialog();
        assertEquals(main.getString(R.string.update_tip_alread_newest), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void anAnswerThatIsNotUpdateJsonToastsTheNetworkError() throws Exception {
        // HTML in place of JSON must end in the network error toast, with no alert.
        write("<html>busy</html>");
        CppCallJava.CheckUpdate(0, 1);
        String error = main.getString(R.string.update_download_net_error);
        idleUntil("the error toast", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shownAlert());
    }

    @Test
    public void aCancelledDownloadIsShownAgainWithoutAskingTheServer() throws Exception {
        // Without app.apk the download fails with result=3, but the progress dialog stays open
        // until its negative button reports result=2.
        new File(dir, "app.apk").delete();
        click(checkAndWaitForDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        idleUntil("the download's end", () -> reported("result=3"));
        click(progress, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(progress.isShowing());
        idleUntil("the cancel report", () -> reported("result=2"));

        // Resetting drops the old alert, so shownAlert can only find the new one.
        ShadowAlertDialog.reset();
        AlertDialog again = checkAndWaitForDialog();
        assertEquals("Version 2.0", shadowOf(again).getTitle().toString());
        // There is one update request overall: the second check reuses the update info it kept.
        assertEquals(1, asked("update"));
    }

    @Test
    public void anAutomaticCheckAsksAtMostEverySixHours() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A CheckTime of 3600000 ms, one hour, ago lies inside the six-hour window, so a check
        // with a second argument of 0 must make no request.
        app.getSharedPreferences("update", 0).edit().putLong("CheckTime", System.currentTimeMillis() - 3600000L).commit();
        CppCallJava.CheckUpdate(0, 0);
        // Nothing appears that the test could wait for, so it sleeps briefly and idles before
        // counting.
        Thread.sleep(300);
        idleMain();
        assertEquals(0, asked("update"));

        // Clearing the UpdatePrefs singleton makes the next use build a fresh one, which reads the
        // CheckTime written below, seven hours ago.
        setStatic("com.brivador.update2.UpdatePrefs", "instance", null);
        app.getSharedPreferences("update", 0).edit().putLong("CheckTime", System.currentTimeMillis() - 7 * 3600000L).commit();
        checkAndWaitForDialog();
        assertEquals(1, asked("update"));
    }

    @Test
    public void aWifiOnlyUpdateWaitsForWifi() throws Exception {
        writeUpdate("2", "1");
        CppCallJava.CheckUpdate(0, 1);
        // With downNet 1 and no Wi-Fi, the check ends once a dialog has shown and closed, yet no
        // update alert appears.
        idleUntil("the check", () -> asked("update") == 1 && ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shownAlert());

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With Wi-Fi as the connected active network, the next check shows the alert.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        checkAndWaitForDialog();
    }
}

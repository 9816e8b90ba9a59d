/*
 * Robolectric tests of the calls the engine makes through CppCallJava and of the PushServer
 * notifications they drive. Device and manifest values are set on Robolectric's shadows before
 * MainEntry launches, because ClientConfig reads them once and AppTestBase drops that singleton
 * between tests. Robolectric only records started services, so deliver hands each started intent
 * to a PushServer by hand. The last test runs a local UpdateServer to check that SERVER set to 1
 * uploads the last run's log.
 */
package com.brivador.entry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.brivador.AppTestBase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.UpdateServer;

public class EngineCallsTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private Bundle metaData() {
        // The mutable package info lets a test add manifest meta-data before launch, where
        // ClientConfig and the other readers then see it.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /** Hands the services that the app started to PushServer, as the system would. */
    private void deliver(ServiceController<PushServer> push) {
        // Drains the started intents in order, so one call handles every action sent since the
        // last delivery.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
            push.withIntent(intent).startCommand(0, 0);
        }
    }

    private Notification shown(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void queriesAnswerFromTheAppAndTheDevice() throws Exception {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Set before launch, because ClientConfig stores these values when it is first built.
        shadowOf(tm).setDeviceId("860000000000001");
        shadowOf(tm).setSubscriberId("460001234567890");
        metaData().putInt("PARAM_SVID", 7);
        metaData().putInt("PAY_PROMPT", 2);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainEntry main = launch().get();

        assertEquals("Brivador", CppCallJava.getComName());
        // PARAM_SVID is put as an int and comes back as a string.
        assertEquals("7", CppCallJava.getDispelSvid());
        assertEquals("9508", CppCallJava.getDispelVtid());
        assertEquals("VT_XC_NEED_PREV", CppCallJava.getDispelVtname());
        assertEquals("460001234567890", CppCallJava.getIMSI());
        assertEquals("860000000000001", CppCallJava.getPhoneIMEI());
        // getPageName answers with the device id set above.
        assertEquals("860000000000001", CppCallJava.getPageName());
        assertEquals(2, CppCallJava.getPayPrompt());
        assertEquals("com.tencent.tmgp.xlxc", CppCallJava.getPackageName());
        assertEquals(1, CppCallJava.getVersionCode());
        assertEquals("1.0", CppCallJava.getVersionName());
        assertEquals(0, CppCallJava.getTestOrCommercialServer());
        assertEquals(1, CppCallJava.getMusicState());
        assertSame(main, CppCallJava.getMainActivity());

        // With no last known location the answer is 0.0,0.0; after a network fix it is
        // latitude,longitude as the doubles print.
        assertEquals("0.0,0.0", CppCallJava.getLocation());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        assertEquals("31.25,121.5", CppCallJava.getLocation());

        assertEquals(1, CppCallJava.isSDExist());
        String sd = CppCallJava.getSDPath();
        // getSDPath creates the mtCandy folder on external storage; once storage is removed, it
        // gives null and isSDExist gives 0.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "mtCandy").getPath(), sd);
        assertTrue(new File(sd).isDirectory());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(0, CppCallJava.isSDExist());
        assertNull(CppCallJava.getSDPath());
    }

    @Test
    public void exitGameFinishesAndClosesTheNotification() throws Exception {
        ActivityController<MainEntry> controller = launch();
        ServiceController<PushServer> push = Robolectric.buildService(PushServer.class).create();
        deliver(push);
        // Launch sends PushServer the open action, so its notification shows with the ongoing flag
        // set.
        assertNotEquals(0, shown(AppConstant.NOTIFICATION_ID).flags & Notification.FLAG_ONGOING_EVENT);

        CppCallJava.exitGame();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        // destroy reaches System.exit(0), which AppTestBase's security manager turns into a
        // SecurityException whose message carries the status.
        try {
            controller.destroy();
            fail("onDestroy ends the process");
        } catch (SecurityException exit) {
            assertEquals("System.exit(0)", exit.getMessage());
        }
        // The close action that the app sends during exit cancels the notification and stops the
        // service.
        deliver(push);
        assertNull(shown(AppConstant.NOTIFICATION_ID));
        assertTrue(shadowOf(push.get()).isStoppedBySelf());
    }

    @Test
    public void makeTelePhoneCallsDialsOrToasts() throws Exception {
        MainEntry main = launch().get();
        CppCallJava.makeTelePhoneCalls("123");
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:123", dial.getDataString());
        CppCallJava.makeTelePhoneCalls(null);
        // With no number, a default number is dialed instead.
        assertEquals("tel:4001234567", shadowOf(main).getNextStartedActivity().getDataString());

        // checkActivities(true) makes starting an activity nothing can handle throw, so the call
        // falls back to a toast.
        shadowOf(app).checkActivities(true);
        CppCallJava.makeTelePhoneCalls("123");
        assertEquals("对不起，拨打电话失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEnergyFullReminderComesWhileTheGameIsAway() throws Exception {
        ActivityController<MainEntry> controller = launch();
        ServiceController<PushServer> push = Robolectric.buildService(PushServer.class).create();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long now = System.currentTimeMillis();
        // 60 seconds until the energy is full, so the alarm is due at now + 60000 ms, checked with
        // 5 seconds of slack.
        CppCallJava.openNotificationFullEngry(60);
        shadowOf(Looper.getMainLooper()).idle();
        // The reminder reaches the service only when the game pauses, and resuming cancels the
        // alarm.
        controller.pause();
        deliver(push);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(now + 60000, alarm.getTriggerAtMs(), 5000);

        controller.resume();
        deliver(push);
        assertNull("onResume cancels the alarm", alarms.getNextScheduledAlarm());

        // The second pause sets the alarm for the first due time again rather than restarting the
        // 60 seconds.
        controller.pause();
        deliver(push);
        alarm = alarms.getNextScheduledAlarm();
        assertEquals("the kept due time stands", now + 60000, alarm.getTriggerAtMs(), 5000);
        // The alarm's saved intent carries remindtime 0, so delivering it shows the reminder and
        // drops the kept due time.
        push.withIntent(shadowOf(alarm.operation).getSavedIntent()).startCommand(0, 0);
        assertEquals(AppConstant.NOTIFICATION_FULL_ENGRY_MESSAGE,
                shown(AppConstant.NOTIFICATION_FULL_ENGRY_ID).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Resuming the game removes the reminder that was shown.
        controller.resume();
        deliver(push);
        assertNull(shown(AppConstant.NOTIFICATION_FULL_ENGRY_ID));
    }

    @Test
    public void aTestServerStartUploadsTheLastRunsLog() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File log = new File(Environment.getExternalStorageDirectory(), "EliminateCandy.log");
        Files.write(log.toPath(), "last run\r\n".getBytes(StandardCharsets.UTF_8));
        File dir = Files.createTempDirectory("logs").toFile();
        UpdateServer server = new UpdateServer(new File(dir, "update.json"), new File(dir, "app.apk"), dir);
        server.start();
        try {
            launch();
            // The sleep gives the app's own thread time to act; with SERVER at 0, the log stays in
            // place and the server gets no request.
            Thread.sleep(300);
            assertTrue("SERVER=0 leaves the log alone", log.exists() && server.requests.isEmpty());

            // With SERVER set to 1 the app renames the log to EliminateCandyM.log, uploads it and
            // then deletes both files.
            metaData().putInt("SERVER", 1);
            launch();
            File renamed = new File(log.getParentFile(), "EliminateCandyM.log");
            idleUntil("the upload", () -> !server.requests.isEmpty() && !renamed.exists());
            assertFalse(log.exists());
            // The server records each request as "upload " plus the stored name; the stored file
            // ends with 0EliminateCandyM.log and holds the log's bytes unchanged.
            String name = server.requests.get(0).substring("upload ".length());
            assertTrue(name, name.endsWith("0EliminateCandyM.log"));
            assertEquals("last run\r\n", new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop();
            // Resets the debug level to 0 so later tests start from it.
            Log.setDebug(0);
        }
    }
}

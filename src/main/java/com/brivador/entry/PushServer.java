package com.brivador.entry;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

/**
 * The game's notifications: its ongoing notification while it runs, and the energy-full reminder,
 * set with AlarmManager so that it also comes after the game has closed.
 */
public class PushServer extends Service {
    private static final String PREFS = "push";
    private static final String KEY_FULL_ENGRY_TIME = "full_engry_time";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (AppConstant.OPEN_NOTIFICATION.equals(action)) {
            nm.notify(AppConstant.NOTIFICATION_ID,
                    buildNotification(getApplicationInfo().loadLabel(getPackageManager())).setOngoing(true).build());
        } else if (AppConstant.CLOSE_NOTIFICATION.equals(action)) {
            nm.cancel(AppConstant.NOTIFICATION_ID);
            stopSelf();
        } else if (AppConstant.OPEN_NOTIFICATION_FULL_ENGRY.equals(action)) {
            openFullEngry(intent, nm);
        } else if (AppConstant.CLOSE_NOTIFICATION_FULL_ENGRY.equals(action)) {
            ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(fullEngryIntent());
            nm.cancel(AppConstant.NOTIFICATION_FULL_ENGRY_ID);
        }
        return START_NOT_STICKY;
    }

    /**
     * With "remindtime" (seconds until the energy is full) the reminder falls due that long from now;
     * without it the kept due time stands. A due time still ahead is set as an alarm, which comes back
     * here with remindtime 0: then the reminder shows and is forgotten.
     */
    private void openFullEngry(Intent intent, NotificationManager nm) {
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        long now = System.currentTimeMillis();
        boolean given = intent.hasExtra("remindtime");
        long due = given ? now + intent.getIntExtra("remindtime", 0) * 1000L : prefs.getLong(KEY_FULL_ENGRY_TIME, 0L);
        if (due > now) {
            prefs.edit().putLong(KEY_FULL_ENGRY_TIME, due).commit();
            ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, due, fullEngryIntent());
        } else if (given) {
            prefs.edit().remove(KEY_FULL_ENGRY_TIME).commit();
            nm.notify(AppConstant.NOTIFICATION_FULL_ENGRY_ID,
                    buildNotification(AppConstant.NOTIFICATION_FULL_ENGRY_MESSAGE).setAutoCancel(true).build());
        }
    }

    private PendingIntent fullEngryIntent() {
        Intent intent = new Intent(this, PushServer.class);
        intent.setAction(AppConstant.OPEN_NOTIFICATION_FULL_ENGRY);
        intent.putExtra("remindtime", 0);
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** A notification with the app's icon and name that returns to MainEntry when tapped. */
    private Notification.Builder buildNotification(CharSequence text) {
        Intent game = new Intent(this, MainEntry.class);
        game.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return new Notification.Builder(this)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(this, 0, game, 0));
    }
}

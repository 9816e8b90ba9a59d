/*
 * Runs one app start end to end under Robolectric and prints each side effect rather than
 * asserting it: the launched activity's state and root view, the broadcasts sent, the services
 * started and the notifications posted. Each started-service intent is passed into a single
 * PushServer controller, so whatever PushServer does with it appears in that pass's notification
 * listing.
 */
package com.brivador.entry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.brivador.config.ClientConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Starts the app as its launcher would, with Robolectric as the Android host: Robolectric creates
 * MyApplication from the manifest and takes MainEntry through create, start and resume, twice, and
 * this prints what the app then shows. Not a test: run it with mvn test -Dtest=StartApp (README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ClientConfig's static instance is read by reflection with setAccessible, so its access
        // level does not matter; non-null means startup has already loaded the config.
        java.lang.reflect.Field config = ClientConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        System.out.println("application: " + app.getClass().getName()
                + ", ClientConfig loaded by SdkInitializer: " + (config.get(null) != null));
        // One PushServer is created once and receives the started-service intents of both passes,
        // so its state carries over from the first start to the second.
        ServiceController<PushServer> pushServer = Robolectric.buildService(PushServer.class).create();
        // Two passes show what a second launch changes; the application is not recreated between
        // them, so anything it remembers persists.
        for (int start = 1; start <= 2; start++) {
            MainEntry main = Robolectric.buildActivity(MainEntry.class).setup().get();
            ShadowApplication host = shadowOf(app);
            System.out.println("start " + start + ": MainEntry resumed=" + main.isResumed() + ", content: "
                    + ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).getClass().getName());
            for (Intent broadcast : host.getBroadcastIntents()) {
                System.out.println("  broadcast: " + broadcast.getAction() + " name="
                        + broadcast.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            }
            // Clearing the recorded broadcasts makes the second pass list only what its own launch
            // sent.
            host.clearBroadcastIntents();
            // getNextStartedService removes each intent from the queue, so the loop ends once
            // every recorded start has been handled; each intent is delivered with a startId equal
            // to the pass number.
            for (Intent service; (service = host.getNextStartedService()) != null;) {
                System.out.println("  service started: " + service.getComponent().getClassName() + " " + service.getAction());
                pushServer.withIntent(service).startCommand(0, start);
            }
            // The notification list is not cleared between passes here, so the second pass also
            // lists the first pass's notifications unless the app removed them.
            for (Notification shown : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                System.out.println("  notification: " + shown.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + ((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0 ? " (ongoing)" : ""));
            }
        }
    }
}

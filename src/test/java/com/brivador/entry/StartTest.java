/*
 * Checks one cold start of the app. After the application's onCreate, the launched MainEntry must
 * be resumed, show the engine's GL view as its content, keep the screen on and be registered as
 * CppCallJava's main activity. The first launch must broadcast exactly one home-screen shortcut
 * and start two services in a fixed order; a second launch must broadcast nothing.
 */
package com.brivador.entry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brivador.AppTestBase;
import com.brivador.config.ClientConfig;

import java.lang.reflect.Field;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class StartTest extends AppTestBase {
    @Test
    public void startShowsTheEngineViewAndStartsTheNotificationsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // onCreate is called directly so the startup work has run before ClientConfig is checked.
        app.onCreate();
        Field config = ClientConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        assertNotNull("SdkInitializer loaded ClientConfig", config.get(null));

        MainEntry main = launch().get();
        assertTrue(main.isResumed());
        assertTrue(((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertNotEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertSame(main, CppCallJava.getMainActivity());

        ShadowApplication host = shadowOf(app);
        // Exactly one broadcast is expected: the shortcut named xlxc, whose intent opens
        // MainEntry.
        assertEquals(1, host.getBroadcastIntents().size());
        Intent shortcut = host.getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("xlxc", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(MainEntry.class.getName(),
                ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
        // Started services leave the queue in start order, so the close action must come before
        // the open action.
        assertEquals(AppConstant.CLOSE_NOTIFICATION_FULL_ENGRY, host.getNextStartedService().getAction());
        assertEquals(AppConstant.OPEN_NOTIFICATION, host.getNextStartedService().getAction());

        // With the broadcasts cleared, an empty list after the second launch proves the shortcut
        // is installed only on the first.
        host.clearBroadcastIntents();
        launch();
        assertTrue("no second shortcut", host.getBroadcastIntents().isEmpty());
    }
}

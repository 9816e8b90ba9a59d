package com.brivador;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivador.entry.MainEntry;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app under Robolectric: singletons of earlier tests dropped, System.exit stopped, waits for the app's threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** What System.exit throws here, so that a test can tell the app's exit from any other SecurityException. */
    private static final class ExitStopped extends SecurityException {
        ExitStopped(int status) {
            super("System.exit(" + status + ")");
        }
    }

    /** Whether the app has reached System.exit in this test. */
    private static volatile boolean exited;

    private static final SecurityManager NO_EXIT = new SecurityManager() {
        @Override
        public void checkExit(int status) {
            exited = true;
            throw new ExitStopped(status);
        }

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }
    };

    @After
    public void allowExit() {
        System.setSecurityManager(null);
    }

    @Before
    public void dropSingletons() throws Exception {
        exited = false;
        System.setSecurityManager(NO_EXIT);
        setStatic("com.brivador.config.ClientConfig", "instance", null);
        setStatic("com.brivador.update2.UpdatePrefs", "instance", null);
        setStatic("com.mellario.pay.app.SkEntry", "mEntry", null);
        setStatic("com.brivador.common.ToastUtils", "toast", null);
        setStatic("com.mellario.pay.sdk.SkyPayServer", "answerPaid", false);
    }

    protected static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected static ActivityController<MainEntry> launch() {
        return Robolectric.buildActivity(MainEntry.class).setup();
    }

    /** Runs the main looper; a System.exit that the app reaches meanwhile is that exit, and the test goes on. */
    protected static void idleMain() {
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ExitStopped exit) {
            // kept in exited
        }
    }

    /** Runs the main looper until cond holds; the app's own threads post to it meanwhile. */
    protected static void idleUntil(String what, BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idleMain();
            if (cond.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper until the app calls System.exit. */
    protected static void idleUntilExit() throws InterruptedException {
        idleUntil("System.exit", () -> exited);
    }
}

package com.torrovik.flyex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Shared by the tests: the stand-in server once per JVM, waiting for the app's background work, and
 * the next screen or alert it shows.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the stand-in server on 127.0.0.1 and points the app's setting at it, before the app's
     * classes read it. Each Robolectric sandbox (class loader) has its own copy of the app and of the
     * server, so each gets its own server, once.
     */
    public static String server() {
        String base = StubServer.start(0);
        System.setProperty("flyex.server", base);
        return base;
    }

    /** Runs the main looper until the condition holds (AsyncTasks and threads finish meanwhile). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the screen the activity starts and opens it as the system would. */
    public static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The alert with this title, once it shows. */
    public static AlertDialog alert(final String title) throws Exception {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()));
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}

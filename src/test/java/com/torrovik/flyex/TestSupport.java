package com.torrovik.flyex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Shared by the tests: the stand-in server once per JVM, and waiting for the app's background work. */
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
}

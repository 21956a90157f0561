package com.ralnedor.ui;

import android.os.Looper;

import java.io.IOException;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test steps: the stub server, and letting background work and main-thread callbacks finish.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stub server once and puts its data back to the seed. */
    public static void server() throws IOException {
        StubServer.start();
        StubServer.reset();
    }

    /** Runs the main looper for about the given time, so HTTP, @Background and @UiThread work lands. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end);
    }
}

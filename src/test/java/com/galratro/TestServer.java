package com.galratro;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.UnionServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the stand-in server for tests: one per class loader, on a free port, quiet.
 */
public final class TestServer {

    private static UnionServer server;

    private TestServer() {
    }

    /** Starts the server once, points the SDK at it (union.server) and clears its state. */
    public static synchronized UnionServer start() {
        if (server == null) {
            try {
                server = new UnionServer(0, false);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("union.server", server.base());
        server.reset();
        return server;
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met within 10 s");
    }
}

package com.quadalin.kpoint;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: one stand-in API server per test JVM, the app's settings pointed at it, and a
 * wait that runs the main looper while background work (network, decoding) finishes.
 */
public final class TestSupport {

    private static ApiServer sServer;

    private TestSupport() {
    }

    /** Starts the stand-in server once and points the app's base URL and upload host at it. */
    public static synchronized ApiServer server() throws IOException {
        if (sServer == null) {
            sServer = ApiServer.start();
        }
        AppApplication.set("api_url", sServer.baseUrl());
        AppApplication.set("upload_host", sServer.uploadHost());
        return sServer;
    }

    /**
     * Runs the main looper, its clock going on with real time, until the condition holds; fails after
     * ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}

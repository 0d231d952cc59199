package com.quadalin.kpoint;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.quadalin.kpoint.config.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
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
    private static Map<String, ServiceController<? extends Service>> sServices = new HashMap<>();

    private TestSupport() {
    }

    /**
     * Starts the stand-in server once and points the app's base URL and upload host at it. The external
     * storage stays the folder AppConfig's paths were made in, as they and FileProvider's roots are fixed
     * once a JVM.
     */
    public static synchronized ApiServer server() throws IOException {
        if (sServer == null) {
            sServer = ApiServer.start();
        }
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConfig.IMAGE_PATH).getParentFile().getParentFile().toPath());
        AppApplication.set("api_url", sServer.baseUrl());
        AppApplication.set("upload_host", sServer.uploadHost());
        sServices.clear();
        return sServer;
    }

    /**
     * Robolectric records the services the app starts without running them: this runs each one, as the
     * system would (FileDownloader's own service, DownloadService).
     */
    public static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = sServices.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                sServices.put(name, service);
            }
            service.withIntent(intent).startCommand(0, 1);
        }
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

/*
 * Keeps static state shared by the Robolectric tests: one ApiServer for the whole JVM, plus a map
 * of service controllers so a service started again reuses its instance. server() must run first
 * in each test, because it points the app's settings at that server and resets AppToast. The other
 * helpers make model calls, build activities and read back UI state. waitFor pumps the main looper
 * while background work completes, and answer, demonstration and login all rest on it.
 */
package com.quadalin.kpoint;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quadalin.common.notification.AppToast;
import com.quadalin.kpoint.config.AppConfig;
import com.quadalin.kpoint.entity.VerifyEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;
import com.quadalin.kpoint.model.LoginModel;
import com.quadalin.kpoint.ui.DemonstrationAct;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import stubs.server.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: one stand-in API server per test JVM, the app's settings pointed at it, a
 * wait that runs the main looper while background work (network, decoding) finishes, and the
 * helpers several tests use.
 */
public final class TestSupport {

    /**
     * Set by the first server() call and kept afterwards; server() is synchronized, so two first
     * calls cannot start two servers.
     */
    private static ApiServer sServer;
    /**
     * Keyed by service class name. server() clears it so each test builds its services anew, while
     * within one test a repeated start reaches the same controller.
     */
    private static Map<String, ServiceController<? extends Service>> sServices = new HashMap<>();

    private TestSupport() {
    }

    /**
     * Starts the stand-in server once and points the app's base URL and upload host at it. The external
     * storage stays the folder AppConfig's paths were made in, as they and FileProvider's roots are fixed
     * once a JVM. AppToast's toast and last show time (static, and it shows no second toast in 800 ms)
     * start afresh.
     */
    public static synchronized ApiServer server() throws IOException {
        if (sServer == null) {
            sServer = ApiServer.start();
        }
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConfig.IMAGE_PATH).getParentFile().getParentFile().toPath());
        AppApplication.set("api_url", sServer.baseUrl());
        AppApplication.set("upload_host", sServer.uploadHost());
        sServices.clear();
        ReflectionHelpers.setStaticField(AppToast.class, "mToast", null);
        ReflectionHelpers.setStaticField(AppToast.class, "showTime", 0L);
        return sServer;
    }

    /** The text of the app's latest toast (AppToast shows it in its own view), "" when none was shown. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Assumes the latest toast carries a view containing tv_my_toast, which holds for toasts
        // shown through AppToast.
        return t == null ? "" : ((TextView) t.getView().findViewById(R.id.tv_my_toast)).getText().toString();
    }

    /** Logs a new phone user in as PhoneLoginAct does: captcha, SMS code, mobile login (LoginModel saves the user). */
    public static void login(ApiServer server) throws Exception {
        // "136" is followed by the last eight digits of nanoTime, zero-padded; for example,
        // nanoTime 1234567890123 gives 13667890123.
        String mobile = String.format("136%08d", System.nanoTime() % 100000000L);
        LoginModel model = new LoginModel();
        // The steps depend on each other: smsSend needs the captcha's token, and the SMS code is
        // read from the server only after smsSend. If smsImage ends in an error, captcha is null
        // and captcha.token throws NullPointerException.
        VerifyEntity captcha = (VerifyEntity) answer(l -> model.smsImage(l));
        answer(l -> model.smsSend(mobile, server.captchaCode(captcha.token), captcha.token, l));
        answer(l -> model.mobileLogin(mobile, server.lastSmsCode(mobile), l));
    }

    /** Makes a model call and waits for its answer: the result, or null on error or failure. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object answer(Consumer<OnRequestChangeListener> call) throws Exception {
        // got[1] records that any callback arrived, and got[0] holds only a success value, so an
        // error and a success with null both return null.
        Object[] got = new Object[2];
        call.accept(new OnRequestChangeListener() {
            @Override public void onSuccess(Object t) { got[0] = t; got[1] = true; }
            @Override public void onError() { got[1] = true; }
            @Override public void onFailure() { got[1] = true; }
        });
        // Returns as soon as any of the three callbacks has set got[1]; if none arrives within ten
        // seconds, waitFor fails the test.
        waitFor(() -> got[1] != null);
        return got[0];
    }

    /** The texts of the visible views under v, in layout order, joined with " | ". */
    public static String texts(View v) {
        // A view that is not visible drops its whole subtree, because its children are never
        // visited.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
        // The loop condition also serves as the ViewGroup check. Empty child results are skipped
        // so no separator is doubled: children "A", "" and "B" give "A | B".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            if (!t.isEmpty()) {
                sb.append(sb.length() > 0 ? " | " : "").append(t);
            }
        }
        return sb.toString();
    }

    /**
     * Robolectric records the services the app starts without running them: this runs each one, as the
     * system would (FileDownloader's own service, DownloadService).
     */
    public static void runStartedServices() throws Exception {
        Intent intent;
        // Each call removes one recorded start, so the loop drains the queue, including starts
        // made by a service run inside the loop.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = sServices.get(name);
            if (service == null) {
                // Built and created only on a class name's first start; later intents for that
                // class only reach onStartCommand of the same instance.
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
        // The deadline uses wall time, not the looper's clock, so ten real seconds bound the wait
        // however far idleFor has moved the looper.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Each round advances the looper 20 ms and then sleeps 20 ms, giving a background
            // thread real time to post its result before the next round runs it.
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

    /** Starts DemonstrationAct with the intent the app sent, its extras crossing through a Parcel as on a device. */
    public static DemonstrationAct demonstration(Intent sent) throws Exception {
        Parcel parcel = Parcel.obtain();
        // Writing the intent and reading it back from position 0 sends every extra through its
        // parceling code, so an extra that cannot be parceled shows up here as it would on a
        // device.
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DemonstrationAct demo = Robolectric.buildActivity(DemonstrationAct.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        parcel.recycle();
        waitFor(() -> page(demo) != null);
        return demo;
    }

    /** The view of DemonstrationAct's current page. */
    public static View page(DemonstrationAct demo) {
        ViewPager pager = demo.findViewById(R.id.vvp_video);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** The drawable resource the current page's heart shows. */
    public static int heart(DemonstrationAct demo) {
        return shadowOf(((ImageView) page(demo).findViewById(R.id.img_collection)).getDrawable()).getCreatedFromResId();
    }
}

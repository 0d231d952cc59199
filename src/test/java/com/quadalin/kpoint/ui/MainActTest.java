/*
 * Follows the app from a launcher start. The splash opens MainAct, and the privacy dialog must
 * hold back the version check until the user agrees. Agreeing sets is_installed, then the update
 * dialog appears. Choosing to update starts DownloadService, which must save the stub APK byte for
 * byte and offer it through an install intent and a notification. A second test starts with
 * is_installed already set: only the update dialog appears, and a recreated MainAct must still
 * switch tabs.
 */
package com.quadalin.kpoint.ui;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.TestSupport;
import com.quadalin.kpoint.config.AppConfig;
import com.quadalin.kpoint.service.DownloadService;
import com.quadalin.kpoint.ui.fragment.MyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.server.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * First-run consent and update: the privacy dialog, agree, the version check, the update dialog and
 * DownloadService fetching the APK to the install intent; later launches check the version straight away.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActTest {

    @Test
    public void firstRunConsentThenUpdateDownloadsTheApkToTheInstaller() throws Exception {
        ApiServer server = TestSupport.server();
        MainAct main = launch();
        // On a first run the policy dialog is the latest one shown, and is_installed stays false
        // until the user agrees.
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        assertFalse(AppApplication.get("is_installed", false));

        policy.findViewById(R.id.tv_full_policy).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/web/privacypolicy.html", web.getStringExtra("url"));
        WebAct webAct = Robolectric.buildActivity(WebAct.class, web).setup().get();
        assertEquals(web.getStringExtra("url"), shadowOf((WebView) webAct.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Opening the full policy must not dismiss the dialog; consent still waits for agree.
        assertTrue(policy.isShowing());

        policy.findViewById(R.id.tv_agree).performClick();
        assertFalse(policy.isShowing());
        assertTrue(AppApplication.get("is_installed", false));
        // The version check runs only after agree, so the update dialog is awaited from here.
        Dialog update = waitForUpdateDialog();
        assertEquals("新增模板；修复已知问题", ((TextView) update.findViewById(R.id.tv_update_new_content)).getText().toString());

        update.findViewById(R.id.tv_update_new_now).performClick();
        assertFalse(update.isShowing());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/files/app/update.apk", service.getStringExtra("url"));

        // A one-element array, because the lambda must store the intent and can only capture
        // effectively final locals.
        Intent[] install = new Intent[1];
        TestSupport.waitFor(() -> {
            // Runs the started services again on every poll, until the install activity has been
            // started.
            TestSupport.runStartedServices();
            return (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        });
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("content://com.quadalin.kpoint.fileprovider/external/shuaquanbao/download/update.apk",
                install[0].getData().toString());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The saved file must match the server's stub APK byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/app/update.apk")),
                Files.readAllBytes(new File(AppConfig.DOWNLOAD_PATH).toPath()));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(0);
        assertNotNull(n);
        // Notification id 0 must lead to the same APK URI as the install intent.
        assertEquals(install[0].getData(), shadowOf(n.contentIntent).getSavedIntent().getData());
    }

    @Test
    public void laterLaunchChecksTheVersionWithoutThePolicy() throws Exception {
        TestSupport.server();
        AppApplication.set("is_installed", true);
        launch();
        // With is_installed already true, the update dialog is the first and only dialog shown.
        assertEquals(waitForUpdateDialog(), ShadowDialog.getShownDialogs().get(0));
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // recreated (a rotation), its restored tabs still switch
        ActivityController<MainAct> shown = Robolectric.buildActivity(MainAct.class).setup();
        ViewPager pages = shown.get().findViewById(R.id.viewPager_home);
        TestSupport.waitFor(() -> pages.getAdapter() != null);
        MainAct turned = shown.recreate().get();
        ViewPager turnedPages = turned.findViewById(R.id.viewPager_home);
        TestSupport.waitFor(() -> turnedPages.getAdapter() != null);
        ((ViewGroup) turned.findViewById(R.id.bottom_bar)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment tab : turned.getSupportFragmentManager().getFragments()) {
            // After tapping the third bottom-bar item (index 2), MyFragment is the only visible
            // fragment, even among the tabs restored by recreation.
            assertEquals(tab instanceof MyFragment, tab.isVisible());
        }
    }

    /** The splash, as the launcher starts it, to the MainAct it opens. */
    private static MainAct launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashAct splash = Robolectric.buildActivity(SplashAct.class, launcher).setup().get();
        // The splash finishes once it has started MainAct, and that started intent is used to
        // build the MainAct returned below.
        TestSupport.waitFor(splash::isFinishing);
        return Robolectric.buildActivity(MainAct.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    private static Dialog waitForUpdateDialog() throws Exception {
        // Requiring the update button tells the update dialog apart from the policy dialog, which
        // may also be the latest one showing.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_new_now) != null);
        return ShadowDialog.getLatestDialog();
    }
}

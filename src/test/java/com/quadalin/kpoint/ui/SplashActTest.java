/*
 * Checks the start-up path. SplashAct fetches a token and the config from the server, stores them
 * through AppApplication, and no sooner than 2 s after starting opens MainAct. MainAct's home tab
 * then loads the categories and the first category's templates. The second test points api_url at
 * a closed port and shows that the app still reaches MainAct, with no token saved.
 */
package com.quadalin.kpoint.ui;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import com.chaychan.library.BottomBarLayout;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.TestSupport;
import com.quadalin.kpoint.ui.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: SplashAct fetches the access token and the config, then after 2 s opens MainAct.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActTest {

    /**
     * A MAIN/LAUNCHER intent starts SplashAct the way the launcher does.
     */
    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Test
    public void splashSavesTheConfigAndOpensMainActWithTheHomeData() throws Exception {
        ApiServer server = TestSupport.server();
        long start = SystemClock.uptimeMillis();
        SplashAct splash = Robolectric.buildActivity(SplashAct.class, LAUNCHER).setup().get();
        // The config arrives before the 2 s delay is over, so the splash must still be open once
        // kfqq is saved.
        TestSupport.waitFor(() -> "10001".equals(AppApplication.get("kfqq", "")));
        assertFalse(splash.isFinishing());
        TestSupport.waitFor(splash::isFinishing);
        // Finishing no sooner than 2000 ms after the start shows that the delay is kept even
        // though the requests finished earlier.
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        assertFalse(AppApplication.get("token", "").isEmpty());
        // baseacturl is the server base URL with "/web/" appended.
        assertEquals(server.baseUrl() + "/web/", AppApplication.get("baseacturl", ""));
        assertEquals(3, AppApplication.get("ljnums", 0));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
        MainAct main = Robolectric.buildActivity(MainAct.class, next).setup().get();
        BottomBarLayout bar = main.findViewById(R.id.bottom_bar);
        assertEquals("首页 | 发现 | 我的", TestSupport.texts(bar));
        // only the home tab shows, with the server's categories and the first category's templates
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Each fragment must be visible exactly when it is the HomeFragment.
            assertEquals(f instanceof HomeFragment, f.isVisible());
        }
        TestSupport.waitFor(() -> TestSupport.texts(main.findViewById(R.id.fl_content)).contains("热门 | 节日 | 旅行 | 3P | 春日相册"));
    }

    @Test
    public void splashGoesOnToMainActWhenTheServerIsDown() throws Exception {
        TestSupport.server();
        // Binding port 0 gets a free port, and closing the socket at the end of the try leaves
        // nothing listening there, so connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            AppApplication.set("api_url", "http://127.0.0.1:" + s.getLocalPort());
        }
        SplashAct splash = Robolectric.buildActivity(SplashAct.class, LAUNCHER).setup().get();
        TestSupport.waitFor(splash::isFinishing);
        assertEquals("", AppApplication.get("token", ""));
        assertEquals(MainAct.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}

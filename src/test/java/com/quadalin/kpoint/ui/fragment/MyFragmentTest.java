/*
 * Runs MainAct under Robolectric and follows its third bottom-bar tab through three steps: signing
 * in on LoginAct, buying VIP directly against the API server, and signing out on SetAct. The tab's
 * view is looked up once and then checked in place after each step. Checks that depend on the
 * network are polled through TestSupport.waitFor. Robolectric records the activities a click
 * starts but does not launch them, so start() builds each one by hand from the intent MainAct
 * recorded. Each click must therefore come right before its start() call.
 */
package com.quadalin.kpoint.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.TestSupport;
import com.quadalin.kpoint.ui.LoginAct;
import com.quadalin.kpoint.ui.MainAct;
import com.quadalin.kpoint.ui.SetAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab of MainAct follows login, the users/infos refresh and logout. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @Test
    public void profileTabShowsTheUserAndFollowsLoginRefreshAndLogout() throws Exception {
        ApiServer server = TestSupport.server();
        // a device of its own, so the sign-in stand-in gives this test its own account on the shared server
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "my-fragment-test");
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
        MainAct main = controller.get();
        tab(main, 2);
        // Index 2 assumes the fragment manager lists the tab fragments in bottom-bar order.
        View my = main.getSupportFragmentManager().getFragments().get(2).getView();
        assertEquals(View.VISIBLE, my.findViewById(R.id.ll_not_login).getVisibility());

        my.findViewById(R.id.tv_login).performClick();
        Activity login = start(main, LoginAct.class);
        login.findViewById(R.id.ll_wechat_login).performClick();
        TestSupport.waitFor(login::isFinishing);
        assertEquals(View.VISIBLE, my.findViewById(R.id.ll_login).getVisibility());
        assertTrue(text(my, R.id.tv_nickname).startsWith("微信用户"));
        // Without VIP, users/infos gives an empty expirationTime, and the tab shows this
        // placeholder instead.
        assertEquals("立即查看", text(my, R.id.tv_expiration_time));

        // the user buys VIP elsewhere: tab 2 picks it up through users/infos
        String token = AppApplication.get("user_token", "");
        // The server reads query parameters for every method, so a plain GET creates the order.
        // vid=1 must be a plan id in the catalogue's vips.
        try (InputStream in = new URL(server.baseUrl() + "/api/v1/ordersali/create?vid=1&token=" + token).openStream()) {
            in.read();
        }
        // markPaid returns false for an unknown or already paid order, so this also proves the
        // order was recorded under this token.
        assertTrue(server.markPaid(server.lastOrderId(token)));
        tab(main, 0);
        tab(main, 2);
        // markPaid sets vipUntil to now plus the plan's days times 86400000 ms. For a 30-day plan
        // that is this date, and userJson formats it the same way.
        String expiry = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30 * 86400000L));
        TestSupport.waitFor(() -> expiry.equals(text(my, R.id.tv_expiration_time)));

        my.findViewById(R.id.rl_settings).performClick();
        Activity set = start(main, SetAct.class);
        set.findViewById(R.id.tv_sign_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_sure).performClick();
        TestSupport.waitFor(set::isFinishing);
        assertEquals(View.VISIBLE, my.findViewById(R.id.ll_not_login).getVisibility());
        assertEquals("立即查看", text(my, R.id.tv_expiration_time));
        controller.pause().stop().destroy();
    }

    private static void tab(MainAct main, int position) {
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(position).performClick();
    }

    private static Activity start(Activity from, Class<? extends Activity> screen) {
        // This consumes the recorded intent, so a second start() needs a second click.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

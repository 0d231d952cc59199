/*
 * Drives the settings screen SetAct after signing in through LoginAct's WeChat button. The first
 * test sizes and clears the cache, follows the two web page rows to WebAct, opens the update
 * dialog and signs out. The second shows that sign-out clears the local user even when the server
 * has already ended the session, and that the sign-out row is hidden afterwards. The helpers open
 * the sign-out dialog, take the started WebAct intent and read view text.
 */
package com.quadalin.kpoint.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.TestSupport;
import com.quadalin.kpoint.entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SetActTest {

    @Test
    public void cacheWebPagesUpdateAndSignOut() throws Exception {
        TestSupport.server();
        login();
        // 1572864 bytes is 1.5 * 1024 * 1024, so the cache row must read "1.50MB". setLength sets
        // the file to that size without writing data.
        File cached = new File(AppApplication.sContext.getCacheDir(), "cached.bin");
        try (RandomAccessFile f = new RandomAccessFile(cached, "rw")) {
            f.setLength(1572864);
        }
        SetAct set = Robolectric.buildActivity(SetAct.class).setup().get();
        assertEquals("1.50MB", text(set, R.id.tv_cache));
        set.findViewById(R.id.rl_cache).performClick();
        // The cleared cache reads "0.0MB", a different format from "1.50MB", so the zero case is
        // checked as its own string.
        assertEquals("0.0MB", text(set, R.id.tv_cache));
        assertFalse(cached.exists());

        set.findViewById(R.id.rl_privacy_policy).performClick();
        // webUrl takes the started intent off the queue, so the next row click is checked against
        // its own intent.
        assertTrue(webUrl(set).endsWith("privacypolicy.html"));
        set.findViewById(R.id.rl_service_agreement).performClick();
        assertTrue(webUrl(set).endsWith("useragreement.html"));

        set.findViewById(R.id.rl_update).performClick();
        // The update check is asynchronous, so the test waits for a dialog that has the update
        // content view.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_new_content) != null);
        assertEquals("新增模板；修复已知问题", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_new_content)).getText().toString());

        Dialog tips = signOutDialog(set);
        assertEquals("确定退出？", ((TextView) tips.findViewById(R.id.tv_tips_content)).getText().toString());
        tips.findViewById(R.id.tv_tips_sure).performClick();
        TestSupport.waitFor(set::isFinishing);
        assertFalse(UserEntity.isLogin());
        // Sign-out must wipe the user preference file and the stored token, not only the user held
        // in memory.
        assertTrue(AppApplication.getPreferences("user.pref").getAll().isEmpty());
        assertEquals("", AppApplication.get("user_token", "x"));
    }

    @Test
    public void signOutClearsTheLocalUserEvenWhenTheServerRefuses() throws Exception {
        ApiServer server = TestSupport.server();
        login();
        // the session ends on the server (signed out elsewhere): users/logout will answer an error
        new URL(server.baseUrl() + "/api/v1/users/logout?token=" + AppApplication.get("user_token", "")).openStream().close();
        SetAct set = Robolectric.buildActivity(SetAct.class).setup().get();
        // Cancel must leave the user signed in, so the dialog is opened a second time for the
        // confirm.
        signOutDialog(set).findViewById(R.id.tv_tips_cancel).performClick();
        assertTrue(UserEntity.isLogin());
        signOutDialog(set).findViewById(R.id.tv_tips_sure).performClick();
        TestSupport.waitFor(set::isFinishing);
        assertFalse(UserEntity.isLogin());

        SetAct again = Robolectric.buildActivity(SetAct.class).setup().get();
        // A fresh SetAct built after sign-out hides the sign-out row.
        assertEquals(View.GONE, again.findViewById(R.id.tv_sign_out).getVisibility());
    }

    private static void login() throws Exception {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        login.findViewById(R.id.ll_wechat_login).performClick();
        // LoginAct finishes once the sign-in has completed, so waiting for that finish means a
        // user is signed in.
        TestSupport.waitFor(login::isFinishing);
    }

    private static Dialog signOutDialog(SetAct set) {
        set.findViewById(R.id.tv_sign_out).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        return tips;
    }

    private static String webUrl(SetAct set) {
        Intent web = shadowOf(set).getNextStartedActivity();
        assertEquals(WebAct.class.getName(), web.getComponent().getClassName());
        return web.getStringExtra("url");
    }

    private static String text(SetAct set, int id) {
        return ((TextView) set.findViewById(id)).getText().toString();
    }
}

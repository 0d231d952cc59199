/*
 * Checks the contact-us screen. ConfigModel is made to fetch the configuration from the stub
 * server first, and the test waits for its success callback. The activity then opens and each row
 * is compared with the saved value. Taps must copy a row's value to the clipboard and show a
 * toast, and the back button must finish the activity.
 */
package com.quadalin.kpoint.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.quadalin.kpoint.R;
import com.quadalin.kpoint.TestSupport;
import com.quadalin.kpoint.contract.SplashContract;
import com.quadalin.kpoint.model.ConfigModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * ContactUsAct shows the contact values that ConfigModel saved from `config`, and a tap on a row
 * copies its value.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactUsActTest {

    @Test
    public void showsConfigAndCopiesOnTap() throws Exception {
        TestSupport.server();
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals, yet it must still report back.
        final boolean[] done = new boolean[1];
        new ConfigModel().getAccessToken(new SplashContract.OnConfigChangeListener() {
            @Override
            public void onConfigSuccess() {
                done[0] = true;
            }

            @Override
            public void onConfigFailure() {
            }
        });
        // The screen reads its values at creation, so the configuration must be saved before the
        // activity is built.
        TestSupport.waitFor(() -> done[0]);

        ContactUsAct act = Robolectric.buildActivity(ContactUsAct.class).setup().get();
        assertEquals("20002", text(act, R.id.tv_qq_group));
        assertEquals("10001", text(act, R.id.tv_service_qq));
        assertEquals("卡点视频助手", text(act, R.id.tv_wechat_accounts));
        assertEquals("dy_kadian", text(act, R.id.tv_tiktok));
        assertEquals("ks_kadian", text(act, R.id.tv_kuaishou));

        act.findViewById(R.id.rl_service_qq).performClick();
        ClipboardManager clip = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("10001", clip.getText().toString());
        // Runs the work still queued on the main looper, so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("复制成功", TestSupport.toast());
        act.findViewById(R.id.rl_tiktok).performClick();
        // A second tap replaces the clipboard text with the value of that row.
        assertEquals("dy_kadian", clip.getText().toString());

        act.findViewById(R.id.iv_back).performClick();
        assertEquals(true, act.isFinishing());
    }

    private static String text(ContactUsAct act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }
}

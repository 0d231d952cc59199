/*
 * Drives VIPAct through a whole VIP purchase against the shared test server. Picking a plan and
 * buying first routes through LoginAct. An unpaid Alipay attempt and a WeChat Pay attempt on a
 * device without WeChat both leave the user non-VIP. A final paid Alipay order makes the user VIP
 * once the server marks it paid. PayTask's paid flag is static and shared by every test, so
 * tearDown resets it, and the server's last order id for the account's token shows that each
 * attempt made a new order.
 */
package com.quadalin.kpoint.ui;

import android.app.Dialog;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.TestSupport;
import com.quadalin.kpoint.entity.UserEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying VIP from VIPAct with Alipay and WeChat Pay. */
@RunWith(RobolectricTestRunner.class)
public class VIPActTest {

    @After
    public void tearDown() {
        // The flag is static, so leaving it set would make every later Alipay attempt in the run
        // succeed.
        PayTask.setPaidForTest(false);
    }

    @Test
    public void buyVipUnpaidThenPaid() throws Exception {
        ApiServer server = TestSupport.server();
        // a device of its own, so the sign-in stand-in gives this test its own account on the shared server
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "vip-act-test");
        VIPAct vip = Robolectric.buildActivity(VIPAct.class).setup().get();
        ViewGroup plans = vip.findViewById(R.id.hlv_vip);
        // Plans arrive from the server asynchronously, and a click before the three rows exist
        // would hit nothing.
        TestSupport.waitFor(() -> plans.getChildCount() == 3);
        assertEquals("季度会员", ((TextView) plans.getChildAt(1).findViewById(R.id.tv_vip_name)).getText().toString());
        plans.getChildAt(1).performClick();

        // not logged in: buying opens LoginAct
        vip.findViewById(R.id.btn_buy_now).performClick();
        // LoginAct is built from the very intent VIPAct started, so it opens as the app would open
        // it.
        LoginAct login = Robolectric.buildActivity(LoginAct.class, shadowOf(vip).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.ll_wechat_login).performClick();
        TestSupport.waitFor(login::isFinishing);
        // The token saved by the login is the key under which the server keeps this account's
        // orders.
        String token = AppApplication.get("user_token", "");

        pay(vip, 0);   // Alipay: the stand-in answers unpaid
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals("event vip_failed")));
        String unpaid = server.lastOrderId(token);
        assertTrue(unpaid != null);
        pay(vip, 1);   // WeChat Pay: no WeChat app on this device
        // Both parts are needed: a new order id shows WeChat Pay still created an order before the
        // missing app was reported.
        TestSupport.waitFor(() -> !unpaid.equals(server.lastOrderId(token)) && "未安装微信".equals(TestSupport.toast()));
        assertEquals(0, UserEntity.getCurUser().isVip);

        PayTask.setPaidForTest(true);
        // Kept so the wait below can tell the new Alipay order apart from the WeChat one.
        String wx = server.lastOrderId(token);
        pay(vip, 0);
        TestSupport.waitFor(() -> !wx.equals(server.lastOrderId(token)));
        // The client side reports paid, but VIP status only follows once the server marks the
        // order paid, which returns true for an order it knows.
        assertTrue(server.markPaid(server.lastOrderId(token)));
        TestSupport.waitFor(() -> UserEntity.getCurUser().isVip == 1);
        // The quarterly plan adds 90 days of 86400000 ms each, so the expected expiry is today
        // plus 90 days, formatted as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 90 * 86400000L)),
                UserEntity.getCurUser().expirationTime);
        assertNotEquals(unpaid, server.lastOrderId(token));
    }

    /** Buy now, then the pay method at this row of PayDialog. */
    private static void pay(VIPAct vip, int row) {
        vip.findViewById(R.id.btn_buy_now).performClick();
        // Every buy click opens a new PayDialog, so the latest dialog is the one this click
        // showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView methods = dialog.findViewById(R.id.lv_dialog_pay);
        // The row's label is checked before the click, so a change in the order of methods fails
        // here instead of paying with the wrong method.
        assertEquals(row == 0 ? "支付宝" : "微信", ((TextView) methods.getAdapter().getView(row, null, methods).findViewById(R.id.tv_pay_name)).getText().toString());
        methods.performItemClick(methods.getAdapter().getView(row, null, methods), row, row);
    }
}

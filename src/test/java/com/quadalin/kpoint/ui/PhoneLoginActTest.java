/*
 * Drives phone sign-in end to end: a test follows the intent LoginAct starts into PhoneLoginAct,
 * asks for an SMS code through the captcha dialog, and signs in with the code the server issued.
 * The helpers sendSms and login work on the same PhoneLoginAct view ids, so the tests call them in
 * a fixed order: captcha before code, and code before login. The first test also checks the send
 * button's countdown lockout by advancing the main looper clock rather than waiting.
 */
package com.quadalin.kpoint.ui;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.quadalin.kpoint.R;
import com.quadalin.kpoint.TestSupport;
import com.quadalin.kpoint.entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone sign-in from LoginAct through PhoneLoginAct, the captcha dialog and the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActTest {

    @Test
    public void phoneLoginWithCaptchaAndSmsCodeClosesBothLoginScreens() throws Exception {
        // Starting the server first means the activity's requests reach it, and its handle is
        // later used to read back the captcha and SMS codes it issued.
        ApiServer server = TestSupport.server();
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        login.findViewById(R.id.ll_phone_login).performClick();
        // PhoneLoginAct is built from the intent LoginAct actually started, so LoginAct stays
        // alive and its own finish can be checked after sign-in.
        PhoneLoginAct phone = Robolectric.buildActivity(PhoneLoginAct.class, shadowOf(login).getNextStartedActivity()).setup().get();
        Button send = phone.findViewById(R.id.btn_send_code);

        ((EditText) phone.findViewById(R.id.et_phone)).setText("13800000001");
        sendSms(phone, server, true);
        // The captcha check and the SMS request finish asynchronously, so the test polls until the
        // countdown label appears.
        TestSupport.waitFor(() -> send.getText().toString().startsWith("重新获取("));
        assertFalse(send.isClickable());
        // Advancing the paused main looper by 61 s runs the whole countdown at once, and the extra
        // second makes sure the last tick has fired and reset the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isClickable());

        // A wrong code must be refused with a toast and leave the screen open before the right
        // code is tried on the same activity.
        login(phone, "0");
        TestSupport.waitFor(() -> "验证码错误".equals(TestSupport.toast()));
        assertFalse(phone.isFinishing());
        login(phone, server.lastSmsCode("13800000001"));
        TestSupport.waitFor(phone::isFinishing);
        assertTrue(login.isFinishing());
        // The nickname is the phone number with its middle four digits masked, so 13800000001
        // becomes 138****0001.
        assertEquals("138****0001", UserEntity.getCurUser().nick);
        // Signing out resets the shared current user, so later tests start signed out.
        UserEntity.doLogout();
    }

    @Test
    public void emptyFieldsAndAWrongCaptchaAreRefused() throws Exception {
        ApiServer server = TestSupport.server();
        // The empty-field checks answer without a request, so idling the looper is enough before
        // the toast is read.
        PhoneLoginAct phone = Robolectric.buildActivity(PhoneLoginAct.class).setup().get();
        login(phone, "123456");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入手机号", TestSupport.toast());
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13800000002");
        login(phone, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入验证码", TestSupport.toast());

        // The server must reject the wrong captcha, so the button never starts its countdown and
        // keeps its first label.
        sendSms(phone, server, false);
        TestSupport.waitFor(() -> "图形验证码错误".equals(TestSupport.toast()));
        assertEquals("获取验证码", ((Button) phone.findViewById(R.id.btn_send_code)).getText().toString());
        assertFalse(UserEntity.isLogin());
    }

    /** Taps "get code", waits for the captcha dialog, types the captcha shown (or a wrong one) and confirms. */
    private static void sendSms(PhoneLoginAct phone, ApiServer server, boolean right) throws Exception {
        phone.findViewById(R.id.btn_send_code).performClick();
        // Waiting for the captcha image view ensures that the latest dialog is the captcha dialog
        // and that it is showing.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.img_code) != null);
        Dialog captcha = ShadowDialog.getLatestDialog();
        ((EditText) captcha.findViewById(R.id.et_code)).setText(right ? server.captchaCode(server.lastCaptchaToken()) : "0000x");
        captcha.findViewById(R.id.tv_sure).performClick();
    }

    private static void login(PhoneLoginAct phone, String code) {
        ((EditText) phone.findViewById(R.id.et_code)).setText(code);
        phone.findViewById(R.id.btn_login).performClick();
    }
}

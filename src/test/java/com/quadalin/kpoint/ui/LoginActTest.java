/*
 * Checks WeChat and QQ sign-in from the login screen, which must save the user, notify registered
 * observers, show a success toast and finish. The saved preferences are compared with the
 * in-memory user and the stored token. The test also checks that the agreement link opens WebAct
 * on the user agreement page.
 */
package com.quadalin.kpoint.ui;

import android.content.Intent;
import android.content.SharedPreferences;

import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.TestSupport;
import com.quadalin.kpoint.entity.UserEntity;
import com.quadalin.kpoint.observable.AppObservable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat/QQ sign-in from LoginAct, and its agreement link. */
@RunWith(RobolectricTestRunner.class)
public class LoginActTest {

    /**
     * Nicknames handed to the observer, in the order the callbacks arrived.
     */
    private final List<String> told = new ArrayList<>();
    private final AppObservable.onUserChangeListener observer = user -> told.add(user.nick);

    @After
    public void tearDown() {
        // The observer is registered through a static method, so it is removed after each test;
        // otherwise it would keep recording for later tests.
        UserEntity.unregisterObserver(observer);
    }

    @Test
    public void wechatAndQqLoginSaveTheUserTellObserversAndClose() throws Exception {
        TestSupport.server();
        UserEntity.registerObserver(observer);

        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        login.findViewById(R.id.ll_wechat_login).performClick();
        // Login runs asynchronously; a finished activity marks its end.
        TestSupport.waitFor(login::isFinishing);
        SharedPreferences pref = AppApplication.getPreferences("user.pref");
        String nick = pref.getString("nick", "");
        assertTrue(nick, nick.startsWith("微信用户"));
        assertTrue(UserEntity.isLogin());
        // The preferences file, the current user and the app token must all agree after login.
        assertEquals(pref.getString("userId", ""), UserEntity.getCurUser().userId);
        assertEquals(pref.getString("user_token", ""), AppApplication.get("user_token", ""));
        assertTrue(told.contains(nick));
        assertEquals("登录成功", TestSupport.toast());

        // Logs out before the QQ attempt, so it starts from no logged-in user.
        UserEntity.doLogout();
        LoginAct qq = Robolectric.buildActivity(LoginAct.class).setup().get();
        qq.findViewById(R.id.ll_qq_login).performClick();
        TestSupport.waitFor(qq::isFinishing);
        assertTrue(UserEntity.getCurUser().nick.startsWith("QQ用户"));

        LoginAct third = Robolectric.buildActivity(LoginAct.class).setup().get();
        third.findViewById(R.id.ll_user_protocol).performClick();
        Intent web = shadowOf(third).getNextStartedActivity();
        assertEquals(WebAct.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("useragreement.html"));
        // Logs out again, so the user from this test is not carried into the next.
        UserEntity.doLogout();
    }
}

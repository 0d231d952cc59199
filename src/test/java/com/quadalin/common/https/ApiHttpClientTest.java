/*
 * Runs requests through ApiHttpClient, RequestApi and the app's models against the local server
 * from TestSupport.server() under Robolectric, and checks how each request ends. Outcome records
 * which callback fired, and await polls until one has. The tests change the api_url and user_token
 * settings. tearDown logs out and clears the token so login state doesn't carry into the next
 * test.
 */
package com.quadalin.common.https;

import com.quadalin.common.https.api.RequestApi;
import com.quadalin.common.https.api.RequestParams;
import com.quadalin.common.https.entity.HttpResponse;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.TestSupport;
import com.quadalin.kpoint.entity.TemplateListEntity;
import com.quadalin.kpoint.entity.UserEntity;
import com.quadalin.kpoint.entity.VerifyEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;
import com.quadalin.kpoint.model.LoginModel;
import com.quadalin.kpoint.model.MyModel;
import com.quadalin.kpoint.model.TemplateModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules the app's calls rest on, through ApiHttpClient and the real models against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiHttpClientTest {

    /** What one request ended in: "succeed", "error" or "failure", with the response. */
    private static class Outcome<T> implements RequestHandler, OnRequestChangeListener<T> {
        /**
         * Null until any callback runs; await waits on exactly that.
         */
        String kind;
        HttpResponse response;
        T value;

        public void onSucceed(HttpResponse r) { kind = "succeed"; response = r; }
        public void onError(HttpResponse r) { kind = "error"; response = r; }
        /**
         * Model callbacks land in value; raw client callbacks land in response.
         */
        public void onSuccess(T t) { kind = "succeed"; value = t; }
        public void onError() { kind = "error"; }
        public void onFailure() { kind = "failure"; }

        Outcome<T> await() throws Exception {
            TestSupport.waitFor(() -> kind != null);
            return this;
        }
    }

    @After
    public void tearDown() {
        UserEntity.doLogout();
        AppApplication.set("user_token", "");
    }

    @Test
    public void outcomeOfACall() throws Exception {
        ApiServer server = TestSupport.server();
        Outcome<Void> ok = new Outcome<>();
        RequestApi.config(ok, "t");
        assertEquals("succeed", ok.await().kind);
        // The succeed path hands back the raw data string, which parses as JSON.
        assertEquals("10001", new JSONObject(ok.response.data).getString("kfqq"));

        Outcome<Void> refused = new Outcome<>();
        RequestApi.templates("99", 1, refused, "t");
        assertEquals("error", refused.await().kind);
        // A request the server rejects ends in error with the server's errorDesc, not in failure.
        assertEquals("分类不存在", refused.response.status.errorDesc);

        Outcome<Void> html = new Outcome<>();
        // A page of HTML instead of an API reply ends in failure.
        ApiHttpClient.doGet(server.baseUrl() + "/web/banner1.html", null, html, "t");
        assertEquals("failure", html.await().kind);

        Outcome<Void> down = new Outcome<>();
        // Nothing listens on the port from closedPort, so the connection is refused and the call
        // ends in failure rather than error.
        AppApplication.set("api_url", "http://127.0.0.1:" + closedPort());
        RequestApi.config(down, "t");
        assertEquals("failure", down.await().kind);
    }

    @Test
    public void queryIsSortedByKeyEncodedAndLeavesOutEmptyValues() {
        RequestParams params = new RequestParams();
        params.put("page", 2);
        params.put("cid", "5");
        params.put("token", "");
        params.put("keyword", "a&b=c d+");
        // Keys come out sorted and the empty token is dropped. The keyword is form-encoded: & as
        // %26, = as %3D, space as + and + as %2B.
        assertEquals("cid=5&keyword=a%26b%3Dc+d%2B&page=2", params.getParamsStr());
    }

    @Test
    public void templatePagesStopAfterAShortPageAndRetryAFailedOne() throws Exception {
        ApiServer server = TestSupport.server();
        TemplateModel model = new TemplateModel("1");
        Outcome<ArrayList<TemplateListEntity>> first = new Outcome<>();
        model.getTemplates(first);
        // The first page holds 10 items starting at id 101.
        assertEquals(10, first.await().value.size());
        assertEquals("101", first.value.get(0).id);

        Outcome<ArrayList<TemplateListEntity>> down = new Outcome<>();
        // Pointing the app at a closed port makes the next-page request fail.
        AppApplication.set("api_url", "http://127.0.0.1:" + closedPort());
        model.getNext(down);
        assertEquals("failure", down.await().kind);

        AppApplication.set("api_url", server.baseUrl());
        Outcome<ArrayList<TemplateListEntity>> second = new Outcome<>();
        model.getNext(second);
        // After the failure, the next call still fetches the second page, starting at 111 right
        // after 101–110, so a failed page isn't skipped. The empty page that follows marks the
        // end.
        assertEquals(2, second.await().value.size());
        assertEquals("111", second.value.get(0).id);
        Outcome<ArrayList<TemplateListEntity>> end = new Outcome<>();
        model.getNext(end);
        assertEquals(0, end.await().value.size());
    }

    @Test
    public void phoneLoginNeedsTheTextedCodeAndAKnownTokenGetsTheUser() throws Exception {
        ApiServer server = TestSupport.server();
        // 10000000 plus up to 89999998 always keeps eight digits, so the number is 11 digits long,
        // e.g. 13912345678.
        String mobile = "139" + (10000000 + (int) (Math.random() * 89999999));
        LoginModel login = new LoginModel();
        Outcome<VerifyEntity> captcha = new Outcome<>();
        login.smsImage(captcha);
        VerifyEntity v = captcha.await().value;
        Outcome<String> sent = new Outcome<>();
        // the caller's order: mobile, captcha code, captcha token
        login.smsSend(mobile, server.captchaCode(v.token), v.token, sent);
        assertEquals("succeed", sent.await().kind);

        Outcome<UserEntity> wrong = new Outcome<>();
        // Picks whichever of 000000 and 111111 differs from the code the server last texted, so
        // this login always uses a wrong code.
        login.mobileLogin(mobile, "000000".equals(server.lastSmsCode(mobile)) ? "111111" : "000000", wrong);
        assertEquals("error", wrong.await().kind);
        assertEquals("验证码错误", TestSupport.toast());
        // A wrong code must leave the app logged out.
        assertTrue(!UserEntity.isLogin());

        Outcome<UserEntity> right = new Outcome<>();
        login.mobileLogin(mobile, server.lastSmsCode(mobile), right);
        assertEquals("succeed", right.await().kind);
        assertTrue(UserEntity.isLogin());
        // The nick masks digits 4 to 7, so 13912345678 becomes 139****5678.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), UserEntity.getCurUser().nick);
        // Login stores the token in the user_token setting, which the following info request
        // relies on.
        String token = AppApplication.get("user_token", "");
        assertEquals(right.value.token, token);

        Outcome<UserEntity> info = new Outcome<>();
        new MyModel().getInFo(info);
        assertEquals(right.value.userId, info.await().value.userId);

        // An unknown token makes getInFo end in error, and the user already held in memory stays
        // as it was.
        AppApplication.set("user_token", "unknown");
        Outcome<UserEntity> unknown = new Outcome<>();
        new MyModel().getInFo(unknown);
        assertEquals("error", unknown.await().kind);
        assertEquals(right.value.userId, UserEntity.getCurUser().userId);
    }

    private static int closedPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            // Port 0 asks the system for any free port. Try-with-resources closes the socket,
            // leaving a port nothing listens on.
            return s.getLocalPort();
        }
    }
}

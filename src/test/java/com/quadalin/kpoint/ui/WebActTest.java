/*
 * Checks WebAct's JavaScript bridge under Robolectric: each test opens the privacy page from
 * SetAct with "baseacturl" pointing at the test server's /web/ folder. A bridge call is then made
 * from a separate thread. For effects that WebAct posts to the main thread, the test polls with
 * TestSupport.waitFor. The tests cover a page-driven reload, the login screen and closing; a site
 * outside the app getting no bridge; and the call-phone permission flow.
 */
package com.quadalin.kpoint.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.TestSupport;
import com.quadalin.kpoint.presenter.WebViewPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WebAct loads its url; the page's JavaScript calls reach WebViewPresenter as the bridge "android".
 * Robolectric's WebView runs no script, so each call is made on a thread of its own, as the page's would be.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActTest {

    /** Opens WebAct the way SetAct's privacy link does. */
    private WebAct open() throws Exception {
        // Must be set before SetAct opens the page, or the privacy page would load without the
        // bridge that js() later reads.
        AppApplication.set("baseacturl", TestSupport.server().baseUrl() + "/web/");   // as the splash's config saves it
        SetAct set = Robolectric.buildActivity(SetAct.class).setup().get();
        set.findViewById(R.id.rl_privacy_policy).performClick();
        Intent intent = shadowOf(set).getNextStartedActivity();
        WebAct web = Robolectric.buildActivity(WebAct.class, intent).setup().get();
        // The loaded URL must be the intent's extra unchanged, and the privacy-policy path must
        // end it.
        assertEquals(intent.getStringExtra("url"), shadowOf(web(web)).getLastLoadedUrl());
        assertTrue(shadowOf(web(web)).getLastLoadedUrl().endsWith(web.getString(R.string.url_privacypolicy)));
        return web;
    }

    private static WebView web(WebAct act) {
        return act.findViewById(R.id.web_view);
    }

    /** Runs a JavaScript call on a thread of its own, as the page's bridge thread would. */
    private static void js(WebAct act, JsCall call) throws Exception {
        // Reads whatever is registered on the WebView now, so the bridge reflects the last
        // setBridge decision for the current page.
        WebViewPresenter bridge = (WebViewPresenter) shadowOf(web(act)).getJavascriptInterface("android");
        Thread t = new Thread(() -> call.run(bridge));
        t.start();
        // join waits only for the call itself; work that WebAct posts to its handler may still be
        // pending, hence the waitFor calls after js().
        t.join();
    }

    private interface JsCall {
        void run(WebViewPresenter bridge);
    }

    @Test
    public void pageReloadsLogsInAndCloses() throws Exception {
        WebAct web = open();
        String other = TestSupport.server().baseUrl() + "/web/find1.html";
        js(web, b -> b.openWebAct(other));
        // The reload is posted, so the test polls until the WebView reports the new URL as its
        // last load.
        TestSupport.waitFor(() -> other.equals(shadowOf(web(web)).getLastLoadedUrl()));

        js(web, WebViewPresenter::login);
        // peek leaves the intent in place so the next line can take it and check its class.
        TestSupport.waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        assertEquals(LoginAct.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        js(web, b -> b.close(1));
        TestSupport.waitFor(web::isFinishing);
    }

    @Test
    public void aPageOfAnotherSiteGetsNoBridge() throws Exception {
        WebAct web = open();
        String outside = "https://elsewhere.example/page.html";
        js(web, b -> b.openWebAct(outside));
        TestSupport.waitFor(() -> outside.equals(shadowOf(web(web)).getLastLoadedUrl()));
        // The outside page still loads, but setBridge removed the interface before that load.
        assertNull(shadowOf(web(web)).getJavascriptInterface("android"));
    }

    @Test
    public void callAsksForThePermissionFirst() throws Exception {
        WebAct web = open();
        js(web, b -> b.openPhone("4008001234"));
        // No waiting is needed because requestCallPermission runs on the calling thread instead of
        // posting, so the request is recorded before js() returns.
        ShadowActivity.PermissionsRequest request = shadowOf(web).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        // Robolectric records the permission request as a started activity with this action;
        // taking it here leaves the queue empty, so the next line proves no call was started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(web).getNextStartedActivity().getAction());
        assertNull(shadowOf(web).getNextStartedActivity());

        // refused: still no call
        web.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(web).getNextStartedActivity());

        // granted: the number is called
        shadowOf(web.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        web.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:4008001234"), call.getData());

        // with the permission held, a later call goes straight out
        js(web, b -> b.openPhone("10086"));
        // With the permission held, requestCallPermission returns true and the call intent is
        // started during the js() call.
        assertEquals(Uri.parse("tel:10086"), shadowOf(web).getNextStartedActivity().getData());
        assertFalse(web.isFinishing());
    }
}

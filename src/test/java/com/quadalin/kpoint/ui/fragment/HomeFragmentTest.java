/*
 * Checks MainAct's home tab, built from the server's home data. The tab holds a ViewPager of three
 * category tabs whose first page is a TemplateFragment. It has two action images that open
 * ChooseMusicAct and VIPAct only after login, and a two-page banner whose first page opens WebAct
 * on banner1.html. A second test points the API at an unreachable address to get the reload panel
 * and the error toast. It then restores the address and reloads, and the content comes back.
 */
package com.quadalin.kpoint.ui.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.TestSupport;
import com.quadalin.kpoint.ui.ChooseMusicAct;
import com.quadalin.kpoint.ui.LoginAct;
import com.quadalin.kpoint.ui.MainAct;
import com.quadalin.kpoint.ui.VIPAct;
import com.quadalin.kpoint.ui.WebAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home tab of MainAct, fed by homedata. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void homeShowsBannerActionsAndCategoryTabs() throws Exception {
        ApiServer server = TestSupport.server();
        MainAct main = startMain();
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        ViewPager pages = home.findViewById(R.id.viewPager_home);
        // The pager's adapter is set only once home data has arrived, so its presence marks the
        // load as done.
        TestSupport.waitFor(() -> pages.getAdapter() != null);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals("热门 节日 旅行", pages.getAdapter().getPageTitle(0) + " " + pages.getAdapter().getPageTitle(1)
                + " " + pages.getAdapter().getPageTitle(2));
        // The first child fragment of the home fragment is the first category's page.
        assertEquals(TemplateFragment.class, main.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(0).getClass());

        // Both action images are filled from the loaded data, and waiting for both drawables shows
        // they were bound.
        TestSupport.waitFor(() -> ((ImageView) home.findViewById(R.id.iv_left_action)).getDrawable() != null
                && ((ImageView) home.findViewById(R.id.iv_right_action)).getDrawable() != null);
        // The banner's pager is its first child view, and its adapter count comes from the two
        // banners in the data.
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner_home)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        // Pages are laid out after the adapter is set, and without this wait getChildAt(0) could
        // be null.
        TestSupport.waitFor(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebAct.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/web/banner1.html", web.getStringExtra("url"));

        // 两个入口都要登录
        home.findViewById(R.id.iv_left_action).performClick();
        assertEquals(LoginAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Logs in on the shared server, so the same clicks now pass the login gate.
        TestSupport.login(server);
        home.findViewById(R.id.iv_left_action).performClick();
        assertEquals(ChooseMusicAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.iv_right_action).performClick();
        assertEquals(VIPAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverDownShowsReloadPanelThatReloads() throws Exception {
        ApiServer server = TestSupport.server();
        AppApplication.set("api_url", "http://127.0.0.1:1");
        MainAct main = startMain();
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        View reload = home.findViewById(R.id.ll_reload);
        TestSupport.waitFor(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.sl_home).getVisibility());
        // The failed load also raises a toast, and TestSupport.toast returns the text of the
        // latest one.
        assertEquals("网络错误，请稍后重试", TestSupport.toast());

        AppApplication.set("api_url", server.baseUrl());
        reload.performClick();
        // The content reappearing shows the reload fetched home data from the restored address.
        TestSupport.waitFor(() -> home.findViewById(R.id.sl_home).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, reload.getVisibility());
    }

    private MainAct startMain() {
        return Robolectric.buildActivity(MainAct.class, new Intent(RuntimeEnvironment.getApplication(), MainAct.class))
                .setup().get();
    }
}

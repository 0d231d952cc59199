/*
 * Exercises the find tab of MainAct against the shared test server. In the first test the list
 * loads two help entries, and tapping the second starts WebAct with that entry's page url. In the
 * second test the API address first points where no request can succeed, so the tab shows a reload
 * panel in place of its content. Once the address is restored, one tap on the panel loads the
 * list. The API base comes from AppApplication's "api_url" setting, and changing it between loads
 * changes where requests go.
 */
package com.quadalin.kpoint.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.TestSupport;
import com.quadalin.kpoint.ui.MainAct;
import com.quadalin.kpoint.ui.WebAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The find tab of MainAct lists `find` and opens an entry's page. */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    @Test
    public void findTabListsEntriesAndOpensTheTappedOne() throws Exception {
        ApiServer server = TestSupport.server();
        MainAct main = startMain();
        View find = findTab(main);
        ListView list = find.findViewById(R.id.lv_problem);
        // Rows arrive asynchronously, and exactly two child rows means the server's response has
        // been bound.
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        assertEquals("帮助中心", ((TextView) find.findViewById(R.id.tv_problem)).getText().toString());
        assertEquals("如何制作卡点视频 联系客服", row(list, 0) + " " + row(list, 1));

        // Index 1 is the second entry, whose page on the test server is find2.html.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebAct.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/web/find2.html", web.getStringExtra("url"));
    }

    @Test
    public void serverDownShowsReloadPanelThatReloadsOnce() throws Exception {
        ApiServer server = TestSupport.server();
        // Points the API at an address the request cannot reach, so the tab's first load fails.
        AppApplication.set("api_url", "http://127.0.0.1:1");
        View find = findTab(startMain());
        TestSupport.waitFor(() -> find.findViewById(R.id.ll_reload).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, find.findViewById(R.id.scrollview_find).getVisibility());

        // The real server is restored before the reload tap, so the second load succeeds.
        AppApplication.set("api_url", server.baseUrl());
        find.findViewById(R.id.ll_reload).performClick();
        ListView list = find.findViewById(R.id.lv_problem);
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        // getCount checks that the adapter holds both entries, not just that some row was laid
        // out.
        assertEquals(2, list.getCount());
        assertEquals(View.GONE, find.findViewById(R.id.ll_reload).getVisibility());
    }

    private static MainAct startMain() {
        return Robolectric.buildActivity(MainAct.class, new Intent(RuntimeEnvironment.getApplication(), MainAct.class))
                .setup().get();
    }

    /** Taps the bottom bar's second item and returns the find tab's view. */
    private static View findTab(MainAct main) throws Exception {
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(1).performClick();
        // Fragment index 1 is taken to be the find tab, matching the bottom bar's second item, so
        // reordering the tabs would break this lookup.
        View find = main.getSupportFragmentManager().getFragments().get(1).getView();
        // The tab shows only after the click is handled, so the view is returned once it is
        // visible.
        TestSupport.waitFor(() -> find.getVisibility() == View.VISIBLE);
        return find;
    }

    private static String row(ListView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.tv_problem_title)).getText().toString();
    }
}

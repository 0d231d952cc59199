/*
 * Checks the swipeable preview screen, which shows one video per template. Each test reaches the
 * preview the way a user does: search, tap a result, then start DemonstrationAct from the intent
 * the search screen fired. The first test swipes to the second page, checks its title and video
 * address, and toggles the heart on and then off. The second checks two cases: with no login the
 * heart opens LoginAct, and with a refused token it shows the failure toast and stays gray.
 */
package com.quadalin.kpoint.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.quadalin.common.gridview.XStaggerView;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The preview pages (one video each) and the heart (users/collects, users/collects/cancel). */
@RunWith(RobolectricTestRunner.class)
public class DemonstrationActTest {

    @Test
    public void previewSwipesThroughVideosAndCollectsAndUncollects() throws Exception {
        TestSupport.login(TestSupport.server());
        DemonstrationAct demo = openFromSearch("旅行", 0);
        assertEquals("海边假日", title(demo));
        // Kept to compare later, after the pager has moved away from the first page.
        String first = video(demo);
        ViewPager pager = demo.findViewById(R.id.vvp_video);
        pager.setCurrentItem(1);
        // Both the page view and its video are filled in asynchronously after the swipe, so both
        // are polled before anything is read.
        TestSupport.waitFor(() -> TestSupport.page(demo) != null && video(demo) != null);
        assertEquals("雪山之旅", title(demo));
        assertEquals(AppApplication.get("api_url", "") + "/files/video/purple.mp4", video(demo));
        // Both addresses are built from the saved api_url: the first result plays blue.mp4 and the
        // second purple.mp4.
        assertEquals(AppApplication.get("api_url", "") + "/files/video/blue.mp4", first);

        TestSupport.page(demo).findViewById(R.id.img_collection).performClick();
        // Collecting is a server call, so the test waits for the red icon; the second tap must
        // bring back the gray one.
        TestSupport.waitFor(() -> TestSupport.heart(demo) == R.drawable.ic_collection_red);
        TestSupport.page(demo).findViewById(R.id.img_collection).performClick();
        TestSupport.waitFor(() -> TestSupport.heart(demo) == R.drawable.ic_collection_gray);
    }

    @Test
    public void heartAsksForLoginAndShowsARefusedCollect() throws Exception {
        ApiServer server = TestSupport.server();
        DemonstrationAct demo = openFromSearch("旅行", 0);
        TestSupport.page(demo).findViewById(R.id.img_collection).performClick();
        // With no user logged in, the heart opens LoginAct and makes no collect request.
        assertEquals(LoginAct.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login(server);
        AppApplication.set("user_token", "expired");
        TestSupport.page(demo).findViewById(R.id.img_collection).performClick();
        TestSupport.waitFor(() -> "添加失败".equals(TestSupport.toast()));
        // After the refused request the heart keeps its gray icon.
        assertEquals(R.drawable.ic_collection_gray, TestSupport.heart(demo));
    }

    /** Searches as the user does, taps a result, and starts the preview with the intent as delivered. */
    private static DemonstrationAct openFromSearch(String keyword, int position) throws Exception {
        TemplatesSearchAct search = Robolectric.buildActivity(TemplatesSearchAct.class,
                new Intent(RuntimeEnvironment.getApplication(), TemplatesSearchAct.class)).setup().get();
        XStaggerView grid = search.findViewById(R.id.gv_search);
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Results arrive asynchronously; more children than the position guarantees that
        // getChildAt(position) exists.
        TestSupport.waitFor(() -> grid.getChildCount() > position);
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Only the intent is captured from the search screen; TestSupport.demonstration turns it
        // into the running preview.
        return TestSupport.demonstration(shadowOf(search).getNextStartedActivity());
    }

    private static String title(DemonstrationAct demo) {
        return ((TextView) TestSupport.page(demo).findViewById(R.id.tv_title)).getText().toString();
    }

    private static String video(DemonstrationAct demo) {
        // The shadow records the URI given to the VideoView, so no playback is needed to read it.
        return shadowOf((VideoView) TestSupport.page(demo).findViewById(R.id.view_video)).getVideoURIString();
    }
}

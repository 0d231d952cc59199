package com.quadalin.kpoint.ui;

import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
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

/** Job 6: the preview pages (one video each) and the heart (users/collects, users/collects/cancel). */
@RunWith(RobolectricTestRunner.class)
public class DemonstrationActTest {

    @Test
    public void previewSwipesThroughVideosAndCollectsAndUncollects() throws Exception {
        TestSupport.login(TestSupport.server());
        DemonstrationAct demo = openFromSearch("旅行", 0);
        assertEquals("海边假日", title(demo));
        String first = video(demo);
        ViewPager pager = demo.findViewById(R.id.vvp_video);
        pager.setCurrentItem(1);
        TestSupport.waitFor(() -> page(demo) != null && video(demo) != null);
        assertEquals("雪山之旅", title(demo));
        assertEquals(AppApplication.get("api_url", "") + "/files/video/purple.mp4", video(demo));
        assertEquals(AppApplication.get("api_url", "") + "/files/video/blue.mp4", first);

        page(demo).findViewById(R.id.img_collection).performClick();
        TestSupport.waitFor(() -> heart(demo) == R.drawable.ic_collection_red);
        page(demo).findViewById(R.id.img_collection).performClick();
        TestSupport.waitFor(() -> heart(demo) == R.drawable.ic_collection_gray);
    }

    @Test
    public void heartAsksForLoginAndShowsARefusedCollect() throws Exception {
        ApiServer server = TestSupport.server();
        DemonstrationAct demo = openFromSearch("旅行", 0);
        page(demo).findViewById(R.id.img_collection).performClick();
        assertEquals(LoginAct.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login(server);
        AppApplication.set("user_token", "expired");
        page(demo).findViewById(R.id.img_collection).performClick();
        TestSupport.waitFor(() -> "添加失败".equals(TestSupport.toast()));
        assertEquals(R.drawable.ic_collection_gray, heart(demo));
    }

    /** Searches as the user does, taps a result, and starts the preview with the intent as delivered. */
    private static DemonstrationAct openFromSearch(String keyword, int position) throws Exception {
        TemplatesSearchAct search = Robolectric.buildActivity(TemplatesSearchAct.class,
                new Intent(RuntimeEnvironment.getApplication(), TemplatesSearchAct.class)).setup().get();
        XStaggerView grid = search.findViewById(R.id.gv_search);
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> grid.getChildCount() > position);
        grid.performItemClick(grid.getChildAt(position), position, position);
        Parcel parcel = Parcel.obtain();   // extras cross to the new activity through a Parcel
        shadowOf(search).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DemonstrationAct demo = Robolectric.buildActivity(DemonstrationAct.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        parcel.recycle();
        TestSupport.waitFor(() -> page(demo) != null);
        return demo;
    }

    private static View page(DemonstrationAct demo) {
        ViewPager pager = demo.findViewById(R.id.vvp_video);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private static String title(DemonstrationAct demo) {
        return ((TextView) page(demo).findViewById(R.id.tv_title)).getText().toString();
    }

    private static String video(DemonstrationAct demo) {
        return shadowOf((VideoView) page(demo).findViewById(R.id.view_video)).getVideoURIString();
    }

    private static int heart(DemonstrationAct demo) {
        return shadowOf(((ImageView) page(demo).findViewById(R.id.img_collection)).getDrawable()).getCreatedFromResId();
    }
}

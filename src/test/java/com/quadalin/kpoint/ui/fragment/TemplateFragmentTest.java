/*
 * Runs MainAct under Robolectric and works on the template grids inside the home tab's ViewPager.
 * One test scrolls a category's grid until its second page loads, then opens the preview on the
 * last item. The other test logs in, collects a template from the preview and checks which grids
 * see that, then clears all collects in CollectsAct. open() pauses MainAct and builds
 * DemonstrationAct from the intent MainAct recorded, so every later check or tap on a grid is
 * preceded by main.resume(). Changes are observed by polling through TestSupport.waitFor.
 */
package com.quadalin.kpoint.ui.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quadalin.common.gridview.XStaggerView;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.TestSupport;
import com.quadalin.kpoint.entity.TemplateListEntity;
import com.quadalin.kpoint.ui.CollectsAct;
import com.quadalin.kpoint.ui.DemonstrationAct;
import com.quadalin.kpoint.ui.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** One category's templates on the home tab, paged, opening the preview; and the collect events it follows. */
@RunWith(RobolectricTestRunner.class)
public class TemplateFragmentTest {

    @Test
    public void categoryPagesToTheEndAndOpensPreviewAtTheTappedTemplate() throws Exception {
        TestSupport.server();
        ActivityController<MainAct> main = startMain();
        XStaggerView grid = grid(main.get(), 0);
        // 热门 has 12: a first page of 10, the next page when scrolled to the end; the short second page is the last
        TestSupport.waitFor(() -> grid.getCount() == 10);
        // Scrolling to the last item of the first page is what requests page 2. ApiServer pages by
        // 10, so page 2 of 12 templates holds the last two.
        grid.setSelection(9);
        TestSupport.waitFor(() -> grid.getCount() == 12);
        grid.setSelection(11);
        // A fixed 1.5-second wait after reaching the end gives any further page request time to
        // land. Page 3 of 12 is empty, so the count must stay at 12.
        long until = System.currentTimeMillis() + 1500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > until);
        // A LinkedHashSet drops a title that was loaded twice, so a size of 12 means no repeats.
        // It also keeps insertion order for the first-title check.
        LinkedHashSet<String> titles = new LinkedHashSet<>();
        for (int i = 0; i < grid.getCount(); i++) {
            titles.add(((TemplateListEntity) grid.getItemAtPosition(i)).title);
        }
        assertEquals(12, grid.getCount());
        assertEquals(12, titles.size());
        assertEquals("春日相册", titles.iterator().next());

        DemonstrationAct demo = open(main, grid, 11);
        ViewPager pager = demo.findViewById(R.id.vvp_video);
        // The preview pager is expected to hold the grid's whole list, so its current item equals
        // the grid position that was tapped.
        assertEquals(11, pager.getCurrentItem());
        assertEquals("闺蜜合照", ((TextView) TestSupport.page(demo).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void collectInPreviewMarksTheOpeningListOnlyAndClearAllUnmarksIt() throws Exception {
        TestSupport.login(TestSupport.server());
        ActivityController<MainAct> main = startMain();
        XStaggerView hot = grid(main.get(), 0), festival = grid(main.get(), 1);
        TestSupport.waitFor(() -> hot.getCount() == 10 && festival.getCount() == 3);

        DemonstrationAct demo = open(main, hot, 0);
        TestSupport.page(demo).findViewById(R.id.img_collection).performClick();
        TestSupport.waitFor(() -> TestSupport.heart(demo) == R.drawable.ic_collection_red);
        demo.finish();
        // open() left MainAct paused, so it is resumed before the grids are checked or tapped
        // again.
        main.resume();
        // the list that opened the preview knows; the other category's first item stays as it was
        assertEquals(R.drawable.ic_collection_red, TestSupport.heart(open(main, hot, 0)));
        main.resume();
        assertEquals(R.drawable.ic_collection_gray, TestSupport.heart(open(main, festival, 0)));
        main.resume();

        // MainAct is paused while CollectsAct runs, as it would be behind that screen.
        main.pause();
        CollectsAct collects = Robolectric.buildActivity(CollectsAct.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectsAct.class)).setup().get();
        TestSupport.waitFor(() -> collects.findViewById(R.id.img_delete).getVisibility() == View.VISIBLE);
        collects.findViewById(R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_sure).performClick();
        TestSupport.waitFor(() -> collects.findViewById(R.id.ll_no_collect).getVisibility() == View.VISIBLE);
        main.resume();
        assertEquals(R.drawable.ic_collection_gray, TestSupport.heart(open(main, hot, 0)));
    }

    private ActivityController<MainAct> startMain() {
        return Robolectric.buildActivity(MainAct.class, new Intent(RuntimeEnvironment.getApplication(), MainAct.class)).setup();
    }

    /**
     * Waits until the adapter exists and getItem(category) returns a fragment with a view. This
     * relies on getItem giving back the same fragment the pager shows.
     */
    private static XStaggerView grid(MainAct main, int category) throws Exception {
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        ViewPager pages = home.findViewById(R.id.viewPager_home);
        TestSupport.waitFor(() -> pages.getAdapter() != null
                && ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(category).getView() != null);
        return ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(category).getView().findViewById(R.id.gv_template);
    }

    /** Taps a template; MainAct goes to the background and the preview starts with the intent as delivered. */
    private static DemonstrationAct open(ActivityController<MainAct> main, XStaggerView grid, int position) throws Exception {
        // getChildAt takes an index among the visible children, so the adapter position is shifted
        // by the first visible position. The position is also passed as the row id.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
        Intent sent = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        return TestSupport.demonstration(sent);
    }
}

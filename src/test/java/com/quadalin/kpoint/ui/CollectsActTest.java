/*
 * Checks the collections screen against the stub server. After login, twelve collected templates
 * are set up, one per id. The test then loads the first page, scrolls to load the rest, and opens
 * a preview from the last item. Last, it checks that clearing can be cancelled, and that once
 * confirmed it empties both this screen and a freshly started one. A second test shows the failure
 * toast when the session token is refused.
 */
package com.quadalin.kpoint.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quadalin.common.gridview.XStaggerView;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.TestSupport;
import com.quadalin.kpoint.entity.TemplateListEntity;
import com.quadalin.kpoint.model.DemonstrationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The user's collections (users/collects/list), paged, and clear all (users/collects/clear). */
@RunWith(RobolectricTestRunner.class)
public class CollectsActTest {

    @Test
    public void collectionsPageOpenPreviewAndClearAll() throws Exception {
        TestSupport.login(TestSupport.server());
        String[] tids = {"101", "102", "103", "104", "105", "106", "107", "108", "109", "110", "201", "301"};
        for (String tid : tids) {
            // Runs getDemonstration once for each of the twelve ids, each time through
            // TestSupport.answer with the current user token; the grid later counts exactly these
            // twelve.
            TestSupport.answer(l -> new DemonstrationModel().getDemonstration(AppApplication.get("user_token", ""), tid, l));
        }
        CollectsAct collects = start();
        XStaggerView grid = collects.findViewById(R.id.gv_collects);
        // The first load holds ten entries, and the first one is the newest.
        TestSupport.waitFor(() -> grid.getCount() == 10);
        assertEquals("海边假日", ((TemplateListEntity) grid.getItemAtPosition(0)).title);   // newest first
        // Selecting index 9, the last of the first ten, is what brings in the rest: the count then
        // goes from 10 to 12.
        grid.setSelection(9);
        TestSupport.waitFor(() -> grid.getCount() == 12);
        // getChildAt takes an index among the views on screen, not an adapter position, so
        // position 11 is shifted by the first visible position to find the view of the last item.
        grid.performItemClick(grid.getChildAt(11 - grid.getFirstVisiblePosition()), 11, 11);
        Intent demo = shadowOf(collects).getNextStartedActivity();
        assertEquals(DemonstrationAct.class.getName(), demo.getComponent().getClassName());
        // The preview receives the tapped position, so it can open on the same item.
        assertEquals(11, demo.getIntExtra("position", -1));

        collects.findViewById(R.id.img_delete).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("确认清空收藏？", ((TextView) tips.findViewById(R.id.tv_tips_content)).getText().toString());
        // Cancelling the confirmation must leave all twelve entries in place.
        tips.findViewById(R.id.tv_tips_cancel).performClick();
        assertEquals(12, grid.getCount());
        collects.findViewById(R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_sure).performClick();
        // Clearing happens asynchronously, so the test polls until the empty-state view appears;
        // the delete button is then hidden as well.
        TestSupport.waitFor(() -> collects.findViewById(R.id.ll_no_collect).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, collects.findViewById(R.id.img_delete).getVisibility());

        // A new activity loads the list again, which proves the clear reached the server and did
        // not only empty the local grid.
        CollectsAct again = start();   // the server keeps nothing
        TestSupport.waitFor(() -> again.findViewById(R.id.ll_no_collect).getVisibility() == View.VISIBLE);
        assertEquals(0, ((XStaggerView) again.findViewById(R.id.gv_collects)).getCount());
    }

    @Test
    public void expiredSessionIsTold() throws Exception {
        TestSupport.login(TestSupport.server());
        // Replaces the saved token after login, so the list request is made with a token the
        // server does not accept.
        AppApplication.set("user_token", "expired");
        start();
        TestSupport.waitFor(() -> "获取收藏失败".equals(TestSupport.toast()));
    }

    private static CollectsAct start() {
        // setup() drives the activity through create, start and resume, which triggers the first
        // list load.
        return Robolectric.buildActivity(CollectsAct.class, new Intent(RuntimeEnvironment.getApplication(), CollectsAct.class))
                .setup().get();
    }
}

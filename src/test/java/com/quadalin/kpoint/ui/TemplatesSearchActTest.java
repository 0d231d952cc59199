/*
 * Searches templates through TemplatesSearchAct against the server's templates/search data,
 * starting a search either from the keyboard's search action or from the search button. Results
 * fill the XStaggerView grid in pages of 10, and the next page loads when the last row is reached.
 * Clicking a result opens DemonstrationAct with the whole result list and the clicked index. The
 * second test covers an empty keyword, a search with no match that follows one with matches, and
 * paging.
 */
package com.quadalin.kpoint.ui;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quadalin.common.gridview.XStaggerView;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.TestSupport;
import com.quadalin.kpoint.entity.TemplateListEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Template search (templates/search), paged, opening the preview. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesSearchActTest {

    @Test
    public void searchByKeywordAndOpenPreview() throws Exception {
        TestSupport.server();
        TemplatesSearchAct search = start();
        XStaggerView grid = search.findViewById(R.id.gv_search);
        EditText keyword = search.findViewById(R.id.et_search);
        keyword.setText("旅行");
        // The keyboard's search action starts the same search as the search button.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> grid.getCount() == 3);
        assertEquals("雪山之旅", ((TemplateListEntity) grid.getItemAtPosition(1)).title);

        // Position 1 and id 1 select the second result, the one asserted above.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent demo = shadowOf(search).getNextStartedActivity();
        assertEquals(DemonstrationAct.class.getName(), demo.getComponent().getClassName());
        // DemonstrationAct gets the whole result list along with the clicked index, not only the
        // clicked template.
        assertEquals(1, demo.getIntExtra("position", -1));
        ArrayList<TemplateListEntity> list = (ArrayList<TemplateListEntity>) demo.getSerializableExtra("demonstrationList");
        assertEquals("海边假日 雪山之旅 古镇漫步", list.get(0).title + " " + list.get(1).title + " " + list.get(2).title);
    }

    @Test
    public void emptyKeywordRefusedNoMatchClearsOldRowsAndResultsPaged() throws Exception {
        TestSupport.server();
        TemplatesSearchAct search = start();
        XStaggerView grid = search.findViewById(R.id.gv_search);
        EditText keyword = search.findViewById(R.id.et_search);
        search.findViewById(R.id.tv_search).performClick();
        TestSupport.waitFor(() -> !TestSupport.toast().isEmpty());
        assertEquals("请输入搜索内容！", TestSupport.toast());

        // a search with no match after one with a match leaves no old rows
        keyword.setText("旅行");
        search.findViewById(R.id.tv_search).performClick();
        TestSupport.waitFor(() -> grid.getCount() == 3);
        keyword.setText("没有这个模板");
        search.findViewById(R.id.tv_search).performClick();
        TestSupport.waitFor(() -> "未搜索到相关内容！".equals(TestSupport.toast()));
        // A count of 0 shows the grid was cleared when nothing matched; otherwise the three
        // earlier rows would remain.
        assertEquals(0, grid.getCount());

        // a space-only keyword is sent as typed: it matches all 18, a page of 10 and the rest at the end
        keyword.setText(" ");
        search.findViewById(R.id.tv_search).performClick();
        TestSupport.waitFor(() -> grid.getCount() == 10);
        // Selecting row 9, the last of the first page, reaches the end of the grid and loads the
        // next page: 10 + 8 = 18 rows.
        grid.setSelection(9);
        TestSupport.waitFor(() -> grid.getCount() == 18);
        assertEquals("古镇漫步", ((TemplateListEntity) grid.getItemAtPosition(17)).title);
    }

    private static TemplatesSearchAct start() {
        // An explicit intent to TemplatesSearchAct is passed, so the activity starts with a
        // non-null intent.
        return Robolectric.buildActivity(TemplatesSearchAct.class,
                new Intent(RuntimeEnvironment.getApplication(), TemplatesSearchAct.class)).setup().get();
    }
}

package com.quadalin.kpoint.ui;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalin.common.gridview.XStaggerView;
import com.quadalin.common.notification.AppToast;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.TestSupport;
import com.quadalin.kpoint.entity.TemplateListEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: template search (templates/search), paged, opening the preview. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesSearchActTest {

    /** AppToast keeps its toast and last show time in static fields, which outlive a test (its clock restarts). */
    @Before
    public void freshToast() {
        ReflectionHelpers.setStaticField(AppToast.class, "mToast", null);
        ReflectionHelpers.setStaticField(AppToast.class, "showTime", 0L);
    }

    @Test
    public void searchByKeywordAndOpenPreview() throws Exception {
        TestSupport.server();
        TemplatesSearchAct search = start();
        XStaggerView grid = search.findViewById(R.id.gv_search);
        EditText keyword = search.findViewById(R.id.et_search);
        keyword.setText("旅行");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> grid.getCount() == 3);
        assertEquals("雪山之旅", ((TemplateListEntity) grid.getItemAtPosition(1)).title);

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent demo = shadowOf(search).getNextStartedActivity();
        assertEquals(DemonstrationAct.class.getName(), demo.getComponent().getClassName());
        assertEquals(1, demo.getIntExtra("position", -1));
        ArrayList<TemplateListEntity> list = (ArrayList<TemplateListEntity>) demo.getSerializableExtra("demonstrationList");
        assertEquals("海边假日 雪山之旅 古镇漫步", list.get(0).title + " " + list.get(1).title + " " + list.get(2).title);
    }

    @Test
    public void emptyKeywordRefusedNoMatchToldAndResultsPaged() throws Exception {
        TestSupport.server();
        TemplatesSearchAct search = start();
        XStaggerView grid = search.findViewById(R.id.gv_search);
        EditText keyword = search.findViewById(R.id.et_search);
        search.findViewById(R.id.tv_search).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请输入搜索内容！", toast());

        keyword.setText("没有这个模板");
        search.findViewById(R.id.tv_search).performClick();
        TestSupport.waitFor(() -> "未搜索到相关内容！".equals(toast()));
        assertEquals(0, grid.getCount());

        // a space-only keyword is sent as typed: it matches all 18, a page of 10 and the rest at the end
        keyword.setText(" ");
        search.findViewById(R.id.tv_search).performClick();
        TestSupport.waitFor(() -> grid.getCount() == 10);
        grid.setSelection(9);
        TestSupport.waitFor(() -> grid.getCount() == 18);
        assertEquals("古镇漫步", ((TemplateListEntity) grid.getItemAtPosition(17)).title);
    }

    private static TemplatesSearchAct start() {
        return Robolectric.buildActivity(TemplatesSearchAct.class,
                new Intent(RuntimeEnvironment.getApplication(), TemplatesSearchAct.class)).setup().get();
    }

    /** The text of the app's last toast (AppToast shows its own view). */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_my_toast)).getText().toString();
    }
}

/*
 * Checks that RemoveWatermarkAct binds its views. Text typed into the link field found by id must
 * be readable through the activity's editWatermark field, which shows both refer to the same view,
 * and the back button must finish the activity.
 */
package com.quadalin.kpoint.ui;

import android.widget.Button;
import android.widget.EditText;

import com.quadalin.kpoint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** RemoveWatermarkAct opens with its bound views, takes a link, and back closes it. */
@RunWith(RobolectricTestRunner.class)
public class RemoveWatermarkActTest {

    @Test
    public void opensWithItsViewsAndGoesBack() {
        RemoveWatermarkAct act = Robolectric.buildActivity(RemoveWatermarkAct.class).setup().get();
        EditText link = act.findViewById(R.id.edit_watermark);
        link.setText("https://v.example/share/1");
        // Reading through act.editWatermark rather than the local view makes the test fail if that
        // field is bound to another view or left unbound.
        assertEquals("https://v.example/share/1", act.editWatermark.getText().toString());
        assertEquals("提取视频", ((Button) act.findViewById(R.id.tv_watermark_extract)).getText().toString());
        assertFalse(act.isFinishing());
        act.findViewById(R.id.iv_back).performClick();
        assertTrue(act.isFinishing());
    }
}

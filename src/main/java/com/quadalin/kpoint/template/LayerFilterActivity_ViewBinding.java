/*
 * Binds the twelve views of LayerFilterActivity from its window or from a given root, and nulls
 * them again in unbind. Every id is looked up with findRequiredViewAsType, so a missing view or a
 * view of another class throws at bind time and names the field in the message. After unbind the
 * binding no longer holds the activity, and calling unbind again throws.
 */
package com.quadalin.kpoint.template;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lansosdk.videoeditor.DrawPadView;
import com.warkiz.widget.IndicatorSeekBar;
import com.quadalin.kpoint.R;

/**
 * Copies the views of activity_filter into the annotated fields of LayerFilterActivity;
 * each id must exist with the stated type.
 */
public class LayerFilterActivity_ViewBinding implements Unbinder {
    private LayerFilterActivity target;

    @UiThread
    public LayerFilterActivity_ViewBinding(LayerFilterActivity target) {
        // Uses the decor view, so the activity must have set its content view before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LayerFilterActivity_ViewBinding(LayerFilterActivity target, View source) {
        this.target = target;

        target.ivAeFilterBack = Utils.findRequiredViewAsType(source, R.id.iv_ae_filter_back, "field 'ivAeFilterBack'", ImageView.class);
        target.ivAeFilterVip = Utils.findRequiredViewAsType(source, R.id.iv_ae_filter_vip, "field 'ivAeFilterVip'", ImageView.class);
        target.tvAeFilterSave = Utils.findRequiredViewAsType(source, R.id.tv_ae_filter_save, "field 'tvAeFilterSave'", TextView.class);
        target.hlvAeFilter = Utils.findRequiredViewAsType(source, R.id.hlv_ae_filter, "field 'hlvAeFilter'", HorizontalListView.class);
        // flAeFilter is typed RelativeLayout, so fl_ae_filter in the layout must be a
        // RelativeLayout despite the field's name.
        target.flAeFilter = Utils.findRequiredViewAsType(source, R.id.fl_ae_filter, "field 'flAeFilter'", RelativeLayout.class);
        target.pbAeFilter = Utils.findRequiredViewAsType(source, R.id.pb_ae_filter, "field 'pbAeFilter'", ProgressBar.class);
        target.llSeekBarAeFilter = Utils.findRequiredViewAsType(source, R.id.ll_seekBar_ae_filter, "field 'llSeekBarAeFilter'", LinearLayout.class);
        // seekBar_ae_filter must be the IndicatorSeekBar widget class, not a platform SeekBar.
        target.seekBarAeFilter = Utils.findRequiredViewAsType(source, R.id.seekBar_ae_filter, "field 'seekBarAeFilter'", IndicatorSeekBar.class);
        target.tvTimeAeFilter = Utils.findRequiredViewAsType(source, R.id.tv_time_ae_filter, "field 'tvTimeAeFilter'", TextView.class);
        target.ivPlayAeFilter = Utils.findRequiredViewAsType(source, R.id.iv_play_ae_filter, "field 'ivPlayAeFilter'", ImageView.class);
        // drawPadViewAeFilter must be the DrawPadView class from com.lansosdk.videoeditor.
        target.drawPadViewAeFilter = Utils.findRequiredViewAsType(source, R.id.draw_pad_view_ae_filter, "field 'drawPadViewAeFilter'", DrawPadView.class);
        target.ivWatermarkAeFilter = Utils.findRequiredViewAsType(source, R.id.iv_watermark_ae_filter, "field 'ivWatermarkAeFilter'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LayerFilterActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target before clearing the fields makes any later unbind hit the check
        // above and throw.
        this.target = null;

        target.ivAeFilterBack = null;
        target.ivAeFilterVip = null;
        target.tvAeFilterSave = null;
        target.hlvAeFilter = null;
        target.flAeFilter = null;
        target.pbAeFilter = null;
        target.llSeekBarAeFilter = null;
        target.seekBarAeFilter = null;
        target.tvTimeAeFilter = null;
        target.ivPlayAeFilter = null;
        target.drawPadViewAeFilter = null;
        target.ivWatermarkAeFilter = null;
    }
}

/*
 * Looks up the twelve views that AEEditActivity works with, stores them in its fields, and clears
 * them again on unbind. Each lookup goes through Utils.findRequiredViewAsType, which throws with
 * the quoted field name when an id is absent or its view has another class. A layout change
 * therefore breaks binding at once rather than later. The binding holds the activity only until
 * unbind, which nulls every field and makes a second unbind throw.
 */
package com.quadalin.kpoint.template;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lansosdk.videoeditor.AECompositionView;
import com.quadalin.kpoint.R;

/**
 * Copies the views of activity_ae_edit into the annotated fields of AEEditActivity;
 * each id must exist with the stated type.
 */
public class AEEditActivity_ViewBinding implements Unbinder {
    private AEEditActivity target;

    @UiThread
    public AEEditActivity_ViewBinding(AEEditActivity target) {
        // Searches the window's decor view, so setContentView must already have run before this
        // constructor is called.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AEEditActivity_ViewBinding(AEEditActivity target, View source) {
        this.target = target;

        target.ivAeEditBack = Utils.findRequiredViewAsType(source, R.id.iv_ae_edit_back, "field 'ivAeEditBack'", ImageView.class);
        target.tvAeEditSave = Utils.findRequiredViewAsType(source, R.id.tv_ae_edit_save, "field 'tvAeEditSave'", TextView.class);
        target.rlPreviewAeBg = Utils.findRequiredViewAsType(source, R.id.rl_preview_ae_bg, "field 'rlPreviewAeBg'", RelativeLayout.class);
        target.rlPreviewAeEdit = Utils.findRequiredViewAsType(source, R.id.rl_preview_ae_edit, "field 'rlPreviewAeEdit'", RelativeLayout.class);
        // The layout must declare this package's HorizontalListView for hlv_ae_edit, not some
        // other list class, or the type check throws.
        target.hlvAeEdit = Utils.findRequiredViewAsType(source, R.id.hlv_ae_edit, "field 'hlvAeEdit'", HorizontalListView.class);
        target.previewAeEdit = Utils.findRequiredViewAsType(source, R.id.preview_ae_edit, "field 'previewAeEdit'", AECompositionView.class);
        target.ivAeEditVip = Utils.findRequiredViewAsType(source, R.id.iv_ae_edit_vip, "field 'ivAeEditVip'", ImageView.class);
        target.ivPreviewAeEdit = Utils.findRequiredViewAsType(source, R.id.iv_preview_ae_edit, "field 'ivPreviewAeEdit'", ImageView.class);
        target.ivPlayAeEdit = Utils.findRequiredViewAsType(source, R.id.iv_play_ae_edit, "field 'ivPlayAeEdit'", ImageView.class);
        target.ivCutAeEdit = Utils.findRequiredViewAsType(source, R.id.iv_cut_ae_edit, "field 'ivCutAeEdit'", ImageView.class);
        target.tvTimeAeEdit = Utils.findRequiredViewAsType(source, R.id.tv_time_ae_edit, "field 'tvTimeAeEdit'", TextView.class);
        // seekBarAeEdit is bound to pb_ae_edit and typed ProgressBar, so code using it gets only
        // ProgressBar methods.
        target.seekBarAeEdit = Utils.findRequiredViewAsType(source, R.id.pb_ae_edit, "field 'seekBarAeEdit'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AEEditActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a repeated unbind reaches the null check and
        // throws instead of running again.
        this.target = null;

        target.ivAeEditBack = null;
        target.tvAeEditSave = null;
        target.rlPreviewAeBg = null;
        target.rlPreviewAeEdit = null;
        target.hlvAeEdit = null;
        target.previewAeEdit = null;
        target.ivAeEditVip = null;
        target.ivPreviewAeEdit = null;
        target.ivPlayAeEdit = null;
        target.ivCutAeEdit = null;
        target.tvTimeAeEdit = null;
        target.seekBarAeEdit = null;
    }
}
